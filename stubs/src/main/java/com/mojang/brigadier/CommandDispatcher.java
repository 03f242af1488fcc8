// Plain stand-in for the host (Brigadier): parses a typed command word by word down the tree,
// following redirects, and runs the command of the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // Splitting on spaces makes every argument a single word. Brigadier reads from a string
        // reader, so greedy or quoted strings can contain spaces.
        for (String word : input.trim().split(" +")) {
            node = next(node, word, arguments);
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The completions of the last, partly typed word of the input. */
    public List<String> suggest(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        String[] words = input.split(" ", -1);
        CommandNode<S> node = root;
        for (int i = 0; i < words.length - 1 && node != null; i++) node = next(node, words[i], arguments);
        if (node == null) return List.of();
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (CommandNode<S> child : children(node)) child.listSuggestions(context, builder);
        return builder.buildFuture().join().texts();
    }

    private static <S> Iterable<CommandNode<S>> children(CommandNode<S> node) {
        return (node.getRedirect() != null ? node.getRedirect() : node).getChildren();
    }

    private static <S> CommandNode<S> next(CommandNode<S> node, String word, Map<String, Object> arguments) {
        // The first child that parses wins, in registration order. Brigadier prefers a matching
        // literal over argument siblings, which here accept any word.
        for (CommandNode<S> child : children(node)) {
            if (child.parse(word, arguments)) return child;
        }
        return null;
    }
}
