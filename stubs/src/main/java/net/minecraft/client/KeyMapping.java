// Plain stand-in for the host (Minecraft): a key binding, bound to its default key, that counts its
// presses until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class KeyMapping {
    /** The registered mappings by name; the stand-in client presses them from here. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key key;
    private int clickCount;

    /**
     * The category is dropped here, and the mapping is not put into ALL. Minecraft's constructor
     * keeps the category and registers the mapping in ALL by name.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
    }

    /** One press of the key with this name: every mapping bound to it; false when none is. */
    public static boolean click(String keyName) {
        boolean bound = false;
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.getName().equals(keyName)) {
                mapping.click();
                bound = true;
            }
        }
        return bound;
    }

    public String getName() {
        return name;
    }

    /** One press of the key. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public record Category(ResourceLocation id) {
        private static final Set<ResourceLocation> REGISTERED = new HashSet<>();
        public static final Category MISC = register(ResourceLocation.fromNamespaceAndPath("minecraft", "misc"));

        public static Category register(ResourceLocation id) {
            if (!REGISTERED.add(id)) throw new IllegalArgumentException("Category already registered: " + id);
            return new Category(id);
        }
    }
}
