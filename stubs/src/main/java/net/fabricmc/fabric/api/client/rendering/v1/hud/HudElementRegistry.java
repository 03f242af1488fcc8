// Plain stand-in for the host (Fabric API): the HUD elements, drawn in order each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class HudElementRegistry {
    private static final Map<ResourceLocation, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void addLast(ResourceLocation id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("Duplicate HUD element " + id);
    }

    /** Called by the stand-in client once a frame while in a world. */
    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        // Draws only the added elements; Fabric interleaves the vanilla HUD layers.
        ELEMENTS.values().forEach(element -> element.render(graphics, deltaTracker));
    }
}
