// Plain stand-in for the host (Brigadier): one node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CommandNode<S> {
    private final String name;
    private final Command<S> command;
    private final CommandNode<S> redirect;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    protected CommandNode(String name, Command<S> command, CommandNode<S> redirect) {
        this.name = name;
        this.command = command;
        this.redirect = redirect;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getRedirect() {
        return redirect;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public void addChild(CommandNode<S> child) {
        // A same-named child replaces the old one here; Brigadier merges the two.
        children.put(child.getName(), child);
    }

    /** Takes one typed word, storing what it parses into the arguments; false when it does not fit. */
    public abstract boolean parse(String word, Map<String, Object> arguments);

    /** Adds the completions of this node for the word being typed. */
    public abstract void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
}
