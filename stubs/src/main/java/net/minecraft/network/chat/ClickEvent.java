// Plain stand-in for the host (Minecraft): what clicking a chat text does.
package net.minecraft.network.chat;

/**
 * Minecraft has more click actions.
 */
public sealed interface ClickEvent permits ClickEvent.CopyToClipboard, ClickEvent.RunCommand {
    record CopyToClipboard(String value) implements ClickEvent {}

    record RunCommand(String command) implements ClickEvent {}
}
