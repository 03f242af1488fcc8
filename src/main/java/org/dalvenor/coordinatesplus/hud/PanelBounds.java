package org.dalvenor.coordinatesplus.hud;

/**
 * A panel's rectangle on screen, as last drawn; empty bounds contain no point.
 */
public record PanelBounds(int x, int y, int width, int height) {
    public boolean contains(double pointX, double pointY) {
        // Half-open: x + width and y + height lie just outside.
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }
}
