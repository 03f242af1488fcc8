// Plain stand-in for the host (Brigadier): a node that parses a typed value.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> suggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, CommandNode<S> redirect,
            SuggestionProvider<S> suggestions) {
        super(name, command, redirect);
        this.type = type;
        this.suggestions = suggestions;
    }

    @Override
    public boolean parse(String word, Map<String, Object> arguments) {
        arguments.put(getName(), type.parse(word));
        return true;
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // With no provider, nothing is suggested, whereas Brigadier falls back to the argument
        // type's own suggestions.
        if (suggestions != null) suggestions.getSuggestions(context, builder).join();
    }
}
