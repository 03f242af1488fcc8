// Plain stand-in for the host (Minecraft): what hovering a chat text shows.
package net.minecraft.network.chat;

/**
 * Minecraft can also show items and entities.
 */
public sealed interface HoverEvent permits HoverEvent.ShowText {
    record ShowText(Component value) implements HoverEvent {}
}
