// Plain stand-in for the host (Minecraft): the local player, with a position, a yaw and a world.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class LocalPlayer {
    public final ClientPacketListener connection;
    private final GameProfile profile;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;

    public LocalPlayer(ClientPacketListener connection, GameProfile profile, Level level) {
        this.connection = connection;
        this.profile = profile;
        this.level = level;
    }

    /** Moves the player, as a teleport does. */
    public void teleport(Level level, double x, double y, double z, float yRot) {
        // Only sets these fields, unlike a Minecraft teleport, which also sends and checks the
        // move.
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public Component getName() {
        return Component.literal(profile.name());
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public float getYRot() {
        return yRot;
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }
}
