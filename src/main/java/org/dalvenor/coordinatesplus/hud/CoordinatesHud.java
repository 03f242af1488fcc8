/*
 * Draws a two-line coordinates panel from the player's current dimension and position. The first
 * line holds the block coordinates. The second holds either the portal counterpart coordinates or
 * the facing direction. The panel is sized from the wider line, scaled by the configured text
 * scale, clamped onto the screen and drawn through the canvas. Each render also stores the scaled,
 * clamped rectangle, so the editor hit-tests the panel as it was last drawn.
 */
package org.dalvenor.coordinatesplus.hud;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.dalvenor.coordinatesplus.compat.Canvas;
import org.dalvenor.coordinatesplus.compat.Worlds;
import org.dalvenor.coordinatesplus.config.CoordinatesPlusConfig;
import org.dalvenor.coordinatesplus.position.DimensionKind;
import org.dalvenor.coordinatesplus.position.PlayerCoordinates;

/**
 * Panel with the player's block coordinates and, on the second line, either the
 * portal counterpart coordinates or the facing direction.
 *
 * <p>{@link #lastBounds()} holds the screen rectangle of the last drawn panel, which
 * {@link HudEditorScreen} uses for hit testing.
 */
public final class CoordinatesHud {
    /**
     * Starts as an empty rectangle at the origin and is replaced on every render, so it always
     * describes the previous frame's layout.
     */
    private PanelBounds lastBounds = new PanelBounds(0, 0, 0, 0);

    public PanelBounds lastBounds() {
        return lastBounds;
    }

    public void render(Canvas canvas, LocalPlayer player, CoordinatesPlusConfig config, boolean editing) {
        PlayerCoordinates position = coordinatesOf(player);
        DimensionTheme theme = DimensionTheme.of(position.dimension());

        String line = "X: " + position.blockX() + "  Y: " + position.blockY() + "  Z: " + position.blockZ();
        Component second = secondLine(position, player);
        // With a counterpart, the second line takes the accent of the opposite portal dimension:
        // the Nether gets OVERWORLD_TEXT and any other dimension gets NETHER_TEXT. Without one it
        // is gray.
        int secondColor = position.hasCounterpart()
                ? DimensionTheme.textColor(
                        position.dimension() == DimensionKind.NETHER ? DimensionKind.OVERWORLD : DimensionKind.NETHER)
                : DimensionTheme.MUTED_TEXT;

        int lineHeight = canvas.lineHeight();
        // Uses the wider of the two lines plus padding on both sides, in unscaled panel units.
        int width = Math.max(canvas.textWidth(line), canvas.textWidth(second)) + Panel.PADDING * 2;
        // The extra 3 pixels cover the divider gap and the second line's +4 offset. With
        // lineHeight 9 this gives 9*2 + 12 + 3 = 33.
        int height = lineHeight * 2 + Panel.PADDING * 2 + 3;
        float scale = config.textScale;
        // Clamping and bounds use the scaled size because the scale is applied after the
        // translate. For example, width 100 at scale 1.5 becomes 150.
        int scaledWidth = Math.round(width * scale);
        int scaledHeight = Math.round(height * scale);
        // Only the drawn origin is clamped, and the config value is left unchanged. With a screen
        // width of 320, a scaled width of 150 and hudX 250, the origin becomes 170.
        int originX = Math.round(Panel.clamp(config.hudX, scaledWidth, canvas.width()));
        int originY = Math.round(Panel.clamp(config.hudY, scaledHeight, canvas.height()));
        lastBounds = new PanelBounds(originX, originY, scaledWidth, scaledHeight);

        // The translate comes before the scale, so the origin stays in screen pixels while
        // everything drawn afterwards is scaled. push and pop keep both transforms from reaching
        // later drawing.
        canvas.push();
        canvas.translate(originX, originY);
        canvas.scale(scale);

        Panel.draw(canvas, width, height, theme, editing, config.isBackgroundEnabled);
        // Uses the same condition as Panel.draw, so the divider only appears over a visible
        // background.
        if (config.isBackgroundEnabled || editing) {
            int dividerY = Panel.PADDING + lineHeight + 1;
            canvas.fill(Panel.PADDING, dividerY, width - Panel.PADDING, dividerY + 1, theme.divider());
        }
        canvas.text(line, Panel.PADDING, Panel.PADDING, DimensionTheme.TEXT, true);
        canvas.text(second, Panel.PADDING, Panel.PADDING + lineHeight + 4, secondColor, true);

        canvas.pop();
    }

    private static Component secondLine(PlayerCoordinates position, LocalPlayer player) {
        return switch (position.dimension()) {
        case NETHER -> Component.translatable("text.coordinatesplus.dimension.overworld")
                .append(": [" + position.overworldX() + ", " + position.overworldZ() + "]");
        case OVERWORLD -> Component.translatable("text.coordinatesplus.dimension.nether")
                .append(": [" + position.netherX() + ", " + position.netherZ() + "]");
        // End and unrecognized dimensions have no portal counterpart, so they show the facing
        // direction instead.
        case END, OTHER -> Component.translatable(
                "text.coordinatesplus.facing",
                Component.translatable(
                        "text.coordinatesplus.direction." + player.getDirection().getName()));
        };
    }

    /**
     * Shared with GroupHud, so both panels classify the player's dimension the same way.
     */
    public static PlayerCoordinates coordinatesOf(LocalPlayer player) {
        DimensionKind dimension = DimensionKind.fromId(Worlds.dimensionId(player.level()));
        return new PlayerCoordinates(dimension, player.getX(), player.getY(), player.getZ());
    }
}
