// Plain stand-in for the host (Brigadier): a typed command that the tree cannot run.
package com.mojang.brigadier.exceptions;

/**
 * Unchecked here; Brigadier's is checked.
 */
public class CommandSyntaxException extends RuntimeException {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
