/*
 * Builds a namespaced resource id from its two parts, keeping that game call in one place.
 */
package org.dalvenor.coordinatesplus.compat;

import net.minecraft.resources.ResourceLocation;

public final class Ids {
    private Ids() {}

    public static ResourceLocation of(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }
}
