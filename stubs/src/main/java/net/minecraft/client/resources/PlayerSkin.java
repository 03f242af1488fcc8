// Plain stand-in for the host (Minecraft): a player's skin, known by its texture id.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft's skin also holds a cape and a model.
 */
public record PlayerSkin(ResourceLocation texture) {}
