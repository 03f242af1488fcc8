// Plain stand-in for the host (Minecraft): the horizontal facings.
package net.minecraft.core;

/**
 * Minecraft also has up and down.
 */
public enum Direction {
    SOUTH("south"),
    WEST("west"),
    NORTH("north"),
    EAST("east");

    private final String name;

    Direction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Yaw 0 faces south, 90 west, 180 north and 270 east; each facing covers 45 degrees each side. */
    public static Direction fromYRot(double yaw) {
        return values()[Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)];
    }
}
