package org.dalvenor.coordinatesplus.hud;

import org.dalvenor.coordinatesplus.compat.Canvas;

/**
 * Shared panel drawing: padding, gradient background, border and, while editing,
 * a drag handle.
 */
final class Panel {
    static final int PADDING = 6;

    private static final String DRAG_HANDLE = "✥";

    private Panel() {
    }

    /**
     * Without a background the panel is bare text; editing always shows the frame so it can be
     * seen and grabbed.
     */
    static void draw(Canvas canvas, int width, int height, DimensionTheme theme, boolean editing, boolean withBackground) {
        if (withBackground || editing) {
            canvas.gradient(0, 0, width, height, theme.backgroundTop(), theme.backgroundBottom());
            canvas.outline(0, 0, width, height, theme.border(editing));
        }
        if (editing) {
            int handleX = width - canvas.textWidth(DRAG_HANDLE) - 2;
            // The handle sits in the bottom-right corner, inset by two pixels on the right and one
            // at the bottom.
            canvas.text(DRAG_HANDLE, handleX, height - canvas.lineHeight() - 1, theme.border(true), true);
        }
    }

    /** Keeps a panel of the given size within the screen. */
    static float clamp(float position, int panelSize, int screenSize) {
        // The upper bound wins if the panel is larger than the screen, and max pins it to 0.
        return Math.max(0, Math.min(position, screenSize - panelSize));
    }
}
