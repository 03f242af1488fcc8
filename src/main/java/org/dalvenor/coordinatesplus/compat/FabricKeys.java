/*
 * Registers key bindings with Fabric, either from a name, default key code and category id built
 * through KeyMappings, or from a ready mapping, and returns the registered binding.
 */
package org.dalvenor.coordinatesplus.compat;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

public final class FabricKeys {
    private FabricKeys() {}

    public static KeyMapping register(String name, int defaultKey, String categoryId) {
        return register(KeyMappings.create(name, defaultKey, categoryId));
    }

    public static KeyMapping register(KeyMapping mapping) {
        return KeyMappingHelper.registerKeyMapping(mapping);
    }
}
