// Plain stand-in for the host (Minecraft).
package net.minecraft.resources;

/**
 * Minecraft's key also holds its registry.
 */
public record ResourceKey<T>(ResourceLocation location) {}
