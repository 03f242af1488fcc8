/*
 * Holds the mod's settings as public mutable fields with their defaults, and repairs out-of-range
 * values in sanitize.
 */
package org.dalvenor.coordinatesplus.config;

public final class CoordinatesPlusConfig {
    public static final float MIN_SCALE = 0.5f;
    public static final float MAX_SCALE = 3.0f;

    public boolean isHudEnabled = true;
    public boolean isBackgroundEnabled = true;
    public boolean isGroupBackgroundEnabled = true;
    public boolean useCommandPrefix = false;
    public float textScale = 1.0f;
    public float hudX = 10f;
    public float hudY = 10f;
    public float groupHudX = 10f;
    public float groupHudY = 60f;

    public String groupCode;

    void sanitize() {
        if (!Float.isFinite(textScale)) textScale = 1.0f;
        // A non-finite scale falls back to 1.0 before clamping, and a stored 5.0 becomes 3.0.
        textScale = Math.clamp(textScale, MIN_SCALE, MAX_SCALE);
        hudX = finiteOr(hudX, 10f);
        hudY = finiteOr(hudY, 10f);
        groupHudX = finiteOr(groupHudX, 10f);
        groupHudY = finiteOr(groupHudY, 60f);
    }

    private static float finiteOr(float value, float fallback) {
        // Negative positions are raised to zero, so -4 becomes 0, while NaN or infinity takes the
        // fallback.
        return Float.isFinite(value) ? Math.max(0f, value) : fallback;
    }
}
