package org.dalvenor.coordinatesplus.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {}

    /**
     * The open screen, or null in game.
     */
    public static Screen current() {
        return Minecraft.getInstance().screen;
    }

    /**
     * Shows the screen; null closes the open one.
     */
    public static void open(Screen screen) {
        // The open screen is replaced, not stacked; a screen that wants to come back must be
        // reopened.
        Minecraft.getInstance().setScreen(screen);
    }
}
