/*
 * Builds clickable, aqua, underlined chat text with hover tooltips: one kind copies its own text
 * to the clipboard, the other runs a command when clicked.
 */
package org.dalvenor.coordinatesplus.compat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

public final class ChatLinks {
    private ChatLinks() {}

    public static MutableComponent copyable(String text, Component hover) {
        // The text placed on the clipboard is the same string that is displayed.
        ClickEvent click = new ClickEvent.CopyToClipboard(text);
        return link(Component.literal(text), click, hover);
    }

    public static MutableComponent command(String command, Component hover, Component label) {
        ClickEvent click = new ClickEvent.RunCommand(command);
        // The label is copied before styling so the caller's component is not modified.
        return link(label.copy(), click, hover);
    }

    private static MutableComponent link(MutableComponent text, ClickEvent click, Component hover) {
        HoverEvent hoverEvent = new HoverEvent.ShowText(hover);
        return text.withStyle(style -> style
                .withColor(ChatFormatting.AQUA)
                .withUnderlined(true)
                .withClickEvent(click)
                .withHoverEvent(hoverEvent));
    }
}
