/*
 * Lets the user drag both HUD panels around the screen. Each frame renders the panels in edit mode
 * with a hint line. A left click picks whichever panel's last-drawn bounds contain the pointer.
 * Drag events then move that panel's config position, clamped to the screen, and a release ends
 * the drag. Hit tests rely on bounds stored by the most recent render. Positions are written to
 * disk when the screen is removed.
 */
package org.dalvenor.coordinatesplus.hud;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.dalvenor.coordinatesplus.CoordinatesPlus;
import org.dalvenor.coordinatesplus.compat.Canvas;
import org.dalvenor.coordinatesplus.compat.CompatScreen;
import org.dalvenor.coordinatesplus.config.CoordinatesPlusConfig;

/**
 * Drag editor for both HUD panels. Positions are kept in screen pixels and
 * saved when the screen is closed.
 *
 * <p>The editor does not pause the game, so the panels keep showing live values while dragged.
 */
public final class HudEditorScreen extends CompatScreen {
    private enum Target {
        NONE,
        COORDINATES,
        GROUP
    }

    /**
     * Stays NONE between drags, so drag events without a successful click are refused.
     */
    private Target dragging = Target.NONE;
    /**
     * The gap between the pointer and the panel's stored position at click time, which keeps the
     * panel from jumping to the cursor. A click at (110, 40) on a panel at (100, 30) gives (10,
     * 10). Dragging to (200, 90) then places the panel at (190, 80).
     */
    private double grabOffsetX;
    private double grabOffsetY;

    public HudEditorScreen() {
        super(Component.translatable("text.coordinatesplus.editor.title"));
    }

    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected boolean drawsDefaultBackground() {
        // The game stays visible behind the panels.
        return false;
    }

    @Override
    protected void renderForeground(Canvas canvas, int mouseX, int mouseY, float partialTick) {
        LocalPlayer player = minecraft.player;
        // There is nothing to render without a player.
        if (player == null) return;

        // true selects edit mode, so backgrounds and drag handles are drawn and an empty group
        // still shows a grabbable placeholder.
        CoordinatesPlus.renderHud(canvas, player, true);

        Component hint = Component.translatable("text.coordinatesplus.editor.hint");
        canvas.centeredText(hint, width / 2, height - 20, DimensionTheme.TEXT);
    }

    @Override
    protected boolean onMouseClicked(double mouseX, double mouseY, int button) {
        // Only the primary button starts a drag. Other clicks are reported as unhandled.
        if (button != 0) return false;
        CoordinatesPlusConfig config = CoordinatesPlus.config();
        // The group panel takes precedence where both panels overlap.
        PanelBounds group = CoordinatesPlus.groupHud().lastBounds();
        PanelBounds coordinates = CoordinatesPlus.coordinatesHud().lastBounds();
        if (group.contains(mouseX, mouseY)) {
            dragging = Target.GROUP;
            grabOffsetX = mouseX - config.groupHudX;
            grabOffsetY = mouseY - config.groupHudY;
        } else if (coordinates.contains(mouseX, mouseY)) {
            dragging = Target.COORDINATES;
            grabOffsetX = mouseX - config.hudX;
            grabOffsetY = mouseY - config.hudY;
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onMouseDragged(double mouseX, double mouseY, int button) {
        CoordinatesPlusConfig config = CoordinatesPlus.config();
        float x = (float) (mouseX - grabOffsetX);
        float y = (float) (mouseY - grabOffsetY);
        switch (dragging) {
        case NONE -> {
            return false;
        }
        case COORDINATES -> {
            PanelBounds bounds = CoordinatesPlus.coordinatesHud().lastBounds();
            // Clamps with the last-drawn scaled size against the screen's width and height fields,
            // so the saved position keeps the whole panel visible.
            config.hudX = Panel.clamp(x, bounds.width(), width);
            config.hudY = Panel.clamp(y, bounds.height(), height);
        }
        case GROUP -> {
            PanelBounds bounds = CoordinatesPlus.groupHud().lastBounds();
            config.groupHudX = Panel.clamp(x, bounds.width(), width);
            config.groupHudY = Panel.clamp(y, bounds.height(), height);
        }
        }
        return true;
    }

    @Override
    protected boolean onMouseReleased(double mouseX, double mouseY, int button) {
        // Reports the release as handled only when it ended a drag.
        boolean wasDragging = dragging != Target.NONE;
        dragging = Target.NONE;
        return wasDragging;
    }

    @Override
    public void removed() {
        // Save the panel positions when leaving the editor.
        CoordinatesPlus.saveConfig();
        // The config is saved before the superclass teardown.
        super.removed();
    }
}
