// Plain stand-in for the host (Brigadier): a node matched by its own name.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, CommandNode<S> redirect) {
        super(literal, command, redirect);
    }

    @Override
    public boolean parse(String word, Map<String, Object> arguments) {
        return word.equals(getName());
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        builder.suggest(getName());
    }
}
