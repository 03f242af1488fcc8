/*
 * Maps a dimension kind to a panel palette (gradient, border, edit border) and to an accent text
 * color. Overworld and unrecognized dimensions share the overworld palette and the green accent.
 * All colors are packed ARGB. The divider color is derived from the normal border by replacing its
 * alpha.
 */
package org.dalvenor.coordinatesplus.hud;

import org.dalvenor.coordinatesplus.position.DimensionKind;

/**
 * Per-dimension panel palette: background gradient, border and edit-mode border.
 * Colors are packed ARGB.
 */
public enum DimensionTheme {
    /**
     * Backgrounds use alpha 0xBB, so they are translucent. Borders use 0xFF and are opaque.
     */
    OVERWORLD(0xBB16213E, 0xBB0F3460, 0xFF00D9FF, 0xFF53E4D4),
    NETHER(0xBB3D1616, 0xBB6B1F1F, 0xFFFF5555, 0xFFFF6B6B),
    END(0xBB2B1642, 0xBB4A1F6B, 0xFFBF5FFF, 0xFFD953E4);

    public static final int TEXT = 0xFFFFFFFF;
    public static final int MUTED_TEXT = 0xFFA0A0A0;
    public static final int OVERWORLD_TEXT = 0xFF55FF55;
    public static final int NETHER_TEXT = 0xFFFF5555;
    public static final int END_TEXT = 0xFFBF5FFF;

    private final int backgroundTop;
    private final int backgroundBottom;
    private final int border;
    private final int editBorder;

    DimensionTheme(int backgroundTop, int backgroundBottom, int border, int editBorder) {
        this.backgroundTop = backgroundTop;
        this.backgroundBottom = backgroundBottom;
        this.border = border;
        this.editBorder = editBorder;
    }

    public static DimensionTheme of(DimensionKind dimension) {
        return switch (dimension) {
        case NETHER -> NETHER;
        case END -> END;
        case OVERWORLD, OTHER -> OVERWORLD; // custom dimensions fall back to default palette
        };
    }

    public int backgroundTop() {
        return backgroundTop;
    }

    public int backgroundBottom() {
        return backgroundBottom;
    }

    public int border(boolean editing) {
        return editing ? editBorder : border;
    }

    /** The secondary-line divider: the accent at ~27% alpha. */
    public int divider() {
        // Keeps the RGB of the normal border, even in edit mode, and sets the alpha to 0x44. For
        // OVERWORLD, 0xFF00D9FF becomes 0x4400D9FF.
        return (border & 0x00FFFFFF) | 0x44000000;
    }

    /** Accent text color for the given dimension. */
    public static int textColor(DimensionKind dimension) {
        return switch (dimension) {
        case NETHER -> NETHER_TEXT;
        case END -> END_TEXT;
        // OTHER falls back to the overworld accent, matching the palette chosen in of().
        case OVERWORLD, OTHER -> OVERWORLD_TEXT;
        };
    }
}
