/*
 * Adds one HUD element after all others, identified from the mod id, and hands the renderer a new
 * Canvas wrapping each frame's graphics; the frame timing argument is ignored.
 */
package org.dalvenor.coordinatesplus.compat;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

public final class HudHooks {
    private HudHooks() {}

    public static void register(String modId, Consumer<Canvas> renderer) {
        HudElementRegistry.addLast(Ids.of(modId, "hud"),
                (graphics, deltaTracker) -> renderer.accept(new Canvas(graphics)));
    }
}
