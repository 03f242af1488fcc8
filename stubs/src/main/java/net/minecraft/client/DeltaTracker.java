// Plain stand-in for the host (Minecraft): the frame's timing, which the mod does not read.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
