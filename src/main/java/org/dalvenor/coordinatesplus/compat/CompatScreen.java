/*
 * Subclasses draw their own layer each frame and get the first chance at mouse clicks, drags and
 * releases. render runs the base screen's drawing first, then wraps the same graphics in a new
 * Canvas for renderForeground, so the foreground lands on top of the widgets. Each mouse override
 * is an or: once the on-method returns true, the base handler is not called at all.
 */
package org.dalvenor.coordinatesplus.compat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A game screen whose drawing and mouse input go through Canvas and a few on-methods; a mouse
 * event reaches the widgets only when its on-method leaves it unhandled.
 */
public abstract class CompatScreen extends Screen {
    protected CompatScreen(Component title) {
        super(title);
    }

    /** Drawn after the widgets. */
    protected abstract void renderForeground(Canvas canvas, int mouseX, int mouseY, float partialTick);

    /**
     * Overriding this to return false makes renderBackground skip the base background entirely.
     */
    protected boolean drawsDefaultBackground() {
        return true;
    }

    /**
     * Returning true consumes the click, so the widgets never see it.
     */
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    /**
     * Gets only position and button; the drag deltas go only to the base handler.
     */
    protected boolean onMouseDragged(double mouseX, double mouseY, int button) {
        return false;
    }

    protected boolean onMouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // A new Canvas per frame because Canvas keeps the graphics object it was built with.
        renderForeground(new Canvas(graphics), mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (drawsDefaultBackground()) super.renderBackground(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return onMouseClicked(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return onMouseDragged(mouseX, mouseY, button) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return onMouseReleased(mouseX, mouseY, button) || super.mouseReleased(mouseX, mouseY, button);
    }
}
