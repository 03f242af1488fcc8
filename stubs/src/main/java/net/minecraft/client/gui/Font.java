// Plain stand-in for the host (Minecraft): measures text from its characters, as the game's
// font does, with narrow glyphs for thin characters.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePoints().map(c -> c == ' ' ? 4 : "il!.,:;'|".indexOf(c) >= 0 ? 2 : 6).sum();
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
