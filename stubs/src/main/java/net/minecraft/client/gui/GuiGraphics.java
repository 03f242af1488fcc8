// Plain stand-in for the host (Minecraft): renders nothing. Each draw call is written in screen
// coordinates, after the pose, as "[draw] kind x1 y1 x2 y2 color [what]" when the frame prints.
package net.minecraft.client.gui;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Each draw call ends in draw, which prints only when the frame asked for it; nothing reaches a
 * screen, unlike the game's GuiGraphics.
 */
public class GuiGraphics {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width;
    private final int height;
    private final boolean print;

    public GuiGraphics(int width, int height, boolean print) {
        this.width = width;
        this.height = height;
        this.print = print;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /**
     * The corners are printed as given, while the game's fill swaps reversed corners before
     * drawing.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        draw("fill", x1, y1, x2, y2, color, "");
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        draw("gradient", x1, y1, x2, y2, top, String.format("%08x", bottom));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        draw("outline", x, y, x + width, y + height, color, "");
    }

    /**
     * The shadow flag is ignored, so only one text line prints; the game draws a dark copy one
     * pixel down and right when it is set.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        draw("text", x, y, x + font.width(text), y + font.lineHeight, color, text);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height) {
        draw("blit", x, y, x + width, y + height, 0xFFFFFFFF, texture.toString());
    }

    private void draw(String kind, int x1, int y1, int x2, int y2, int color, String what) {
        if (!print) return;
        Vector2f from = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f to = pose.transformPosition(new Vector2f(x2, y2));
        System.out.printf("[draw] %s %d %d %d %d %08x %s%n", kind, Math.round(from.x), Math.round(from.y),
                Math.round(to.x), Math.round(to.y), color, what);
    }
}
