// Plain stand-in for the host (Minecraft): draws the face part of a skin.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {}

    public static void draw(GuiGraphics graphics, PlayerSkin skin, int x, int y, int size) {
        // The whole skin texture is drawn here, whereas Minecraft crops the face and its hat
        // layer.
        graphics.blit(skin.texture(), x, y, size, size);
    }
}
