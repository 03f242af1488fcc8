/*
 * Settings screen that lays out a centered column of on/off toggles, a text scale slider and a
 * button that opens the HUD editor, with a Done button at the bottom. Every control writes
 * straight into the live config object. The config is written to disk only when the screen closes,
 * after which the previous screen is reopened.
 */
package org.dalvenor.coordinatesplus.config;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.dalvenor.coordinatesplus.CoordinatesPlus;
import org.dalvenor.coordinatesplus.compat.Canvas;
import org.dalvenor.coordinatesplus.compat.CompatScreen;
import org.dalvenor.coordinatesplus.compat.Screens;
import org.dalvenor.coordinatesplus.hud.HudEditorScreen;

public final class SettingsScreen extends CompatScreen {
    private static final int ROW_WIDTH = 220;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_SPACING = 24;

    /**
     * Screen reopened when this one closes.
     */
    private final Screen parent;

    public SettingsScreen(Screen parent) {
        super(Component.translatable("text.coordinatesplus.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        CoordinatesPlusConfig config = CoordinatesPlus.config();
        int x = width / 2 - ROW_WIDTH / 2;
        // The column starts 96 pixels above the middle but never above 32; for a height of 240,
        // 120 - 96 = 24, so it starts at 32.
        int y = Math.max(32, height / 2 - 96);

        y = addToggle(x, y, "hud_enabled", config.isHudEnabled,
                value -> config.isHudEnabled = value);
        y = addToggle(x, y, "background_enabled", config.isBackgroundEnabled,
                value -> config.isBackgroundEnabled = value);
        y = addToggle(x, y, "group_background_enabled", config.isGroupBackgroundEnabled,
                value -> config.isGroupBackgroundEnabled = value);
        // The slider is added directly rather than through addToggle, so its row advance is done
        // by hand on the next line.
        addRenderableWidget(new ScaleSlider(x, y, ROW_WIDTH, ROW_HEIGHT, config));
        y += ROW_SPACING;
        y = addToggle(x, y, "command_prefix", config.useCommandPrefix,
                value -> config.useCommandPrefix = value);

        Button moveHud = Button.builder(
                        Component.translatable("text.coordinatesplus.config.move_hud"),
                        button -> Screens.open(new HudEditorScreen()))
                .bounds(x, y + 6, ROW_WIDTH, ROW_HEIGHT).build();
        // Moving the HUD needs a player, so the button is disabled outside a world.
        moveHud.active = minecraft.player != null;
        addRenderableWidget(moveHud);

        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    protected void renderForeground(Canvas canvas, int mouseX, int mouseY, float partialTick) {
        canvas.centeredText(title, width / 2, 14, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        // Saving here persists every change made by the controls, which until now only altered the
        // in-memory config.
        CoordinatesPlus.saveConfig();
        Screens.open(parent);
    }

    /**
     * Returns the y position for the next row, one ROW_SPACING below this one.
     */
    private int addToggle(int x, int y, String key, boolean initial, Consumer<Boolean> onChange) {
        addRenderableWidget(CycleButton.onOffBuilder(initial).create(x, y, ROW_WIDTH, ROW_HEIGHT,
                Component.translatable("text.coordinatesplus.config." + key),
                (button, value) -> onChange.accept(value)));
        return y + ROW_SPACING;
    }

    private static final class ScaleSlider extends AbstractSliderButton {
        private static final float RANGE = CoordinatesPlusConfig.MAX_SCALE - CoordinatesPlusConfig.MIN_SCALE;
        private final CoordinatesPlusConfig config;

        ScaleSlider(int x, int y, int width, int height, CoordinatesPlusConfig config) {
            super(x, y, width, height, Component.empty(),
                    (config.textScale - CoordinatesPlusConfig.MIN_SCALE) / RANGE);
            this.config = config;
            // The superclass was given an empty message, so the label showing the starting scale
            // is set here.
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("text.coordinatesplus.config.text_scale",
                    String.format(Locale.ROOT, "%.2fx", scale())));
        }

        @Override
        protected void applyValue() {
            // Each slider change stores the rounded scale in the config immediately.
            config.textScale = scale();
        }

        // Maps the slider position onto the scale range, rounded to steps of 0.05
        private float scale() {
            float raw = CoordinatesPlusConfig.MIN_SCALE + ((float) value) * RANGE;
            // Multiplying by 20 before rounding produces the 0.05 steps: a slider value of 0.25
            // gives 0.5 + 0.625 = 1.125, then 22.5 rounds to 23, which gives 1.15.
            return Math.round(raw * 20f) / 20f;
        }
    }
}
