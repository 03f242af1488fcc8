// Plain stand-in for the host (Minecraft): the chat colors that the mod uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA,
    GRAY
}
