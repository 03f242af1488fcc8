package org.dalvenor.coordinatesplus.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.level.Level;

public final class Worlds {
    private Worlds() {}

    public static String profileName(PlayerInfo player) {
        return player.getProfile().name();
    }

    /**
     * The dimension id, such as "minecraft:the_nether".
     */
    public static String dimensionId(Level level) {
        // Namespace and path joined by a colon; the namespace is present even for the game's own
        // dimensions.
        return level.dimension().location().toString();
    }

    /**
     * Sends a command line, without its slash, the way a typed command goes.
     */
    public static void sendCommand(Minecraft client, String command) {
        // Call only while connected: getConnection() is null otherwise.
        client.getConnection().sendCommand(command);
    }
}
