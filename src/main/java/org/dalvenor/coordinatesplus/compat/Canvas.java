package org.dalvenor.coordinatesplus.compat;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/**
 * One frame's drawing: the game's graphics and font behind the few calls the HUD and the screens
 * make.
 */
public final class Canvas {
    private final GuiGraphics graphics;
    /**
     * A Canvas lasts one frame, so the font read here at construction is the one used for that
     * whole frame.
     */
    private final Font font = Minecraft.getInstance().font;

    public Canvas(GuiGraphics graphics) {
        this.graphics = graphics;
    }

    public int lineHeight() {
        return font.lineHeight;
    }

    public int textWidth(String text) {
        return font.width(text);
    }

    public int textWidth(Component text) {
        return font.width(text);
    }

    /** The GUI-scaled screen width. */
    public int width() {
        return graphics.guiWidth();
    }

    public int height() {
        return graphics.guiHeight();
    }

    /**
     * Every push needs a matching pop; a translate or scale made after a push holds until that
     * pop.
     */
    public void push() {
        graphics.pose().pushMatrix();
    }

    public void pop() {
        graphics.pose().popMatrix();
    }

    public void translate(float x, float y) {
        graphics.pose().translate(x, y);
    }

    public void scale(float factor) {
        graphics.pose().scale(factor);
    }

    /**
     * Takes two corners, x1 y1 to x2 y2, while outline takes a width and a height.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.fill(x1, y1, x2, y2, color);
    }

    /** Vertical gradient from the top color to the bottom one. */
    public void gradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        graphics.fillGradient(x1, y1, x2, y2, top, bottom);
    }

    /** One-pixel frame. */
    public void outline(int x, int y, int width, int height, int color) {
        graphics.renderOutline(x, y, width, height, color);
    }

    public void text(String text, int x, int y, int color, boolean shadow) {
        graphics.drawString(font, text, x, y, color, shadow);
    }

    public void text(Component text, int x, int y, int color, boolean shadow) {
        graphics.drawString(font, text, x, y, color, shadow);
    }

    public void centeredText(Component text, int centerX, int y, int color) {
        graphics.drawCenteredString(font, text, centerX, y, color);
    }

    /**
     * Draws the player's face; false when the player is not on the current connection's tab list,
     * so nothing was drawn.
     */
    public boolean playerFace(UUID player, int x, int y, int size) {
        // With no connection, as outside a world, the player counts as not on the tab list.
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        PlayerInfo info = connection == null ? null : connection.getPlayerInfo(player);
        if (info == null) return false;
        PlayerFaceRenderer.draw(graphics, info.getSkin(), x, y, size);
        return true;
    }
}
