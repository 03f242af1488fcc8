// Plain stand-in for the host (Brigadier): parses one space-separated word of a command.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String word);
}
