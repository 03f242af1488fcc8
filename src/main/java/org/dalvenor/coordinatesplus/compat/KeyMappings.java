/*
 * Creates key bindings and looks up display names for keyboard keys and mouse buttons, caching
 * binding categories so that each category id is registered only once.
 */
package org.dalvenor.coordinatesplus.compat;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;

public final class KeyMappings {
    /**
     * Key code meaning no default binding, taken from the input library's unknown key.
     */
    public static final int UNBOUND = InputConstants.UNKNOWN.getValue();

    public static final int KEY_B = 66;
    public static final int KEY_O = 79;
    public static final int RIGHT_ALT = 346;
    public static final int KEY_ENTER = 257;
    public static final int KEY_NUMPAD_ENTER = 335;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;

    private static final Map<String, KeyMapping.Category> CATEGORIES = new HashMap<>();

    private KeyMappings() {}

    public static KeyMapping create(String name, int defaultKey, String categoryId) {
        // The first call for an id registers its category; later calls reuse the cached one, as
        // happens with the four bindings created under the same id at startup.
        KeyMapping.Category category = CATEGORIES.computeIfAbsent(
                categoryId,
                id -> KeyMapping.Category.register(Ids.of(id, "keys"))
        );
        return new KeyMapping(name, keyboard(), defaultKey, category);
    }

    /**
     * Uses the game's built-in miscellaneous category instead of a custom one.
     */
    public static KeyMapping createInMisc(String name, int defaultKey) {
        return new KeyMapping(name, keyboard(), defaultKey, KeyMapping.Category.MISC);
    }

    public static String keyboardKeyName(int key) {
        // Returns the input library's name for the keyboard key with this code.
        return keyboard().getOrCreate(key).getName();
    }

    public static String mouseKeyName(int button) {
        return InputConstants.Type.MOUSE.getOrCreate(button).getName();
    }

    private static InputConstants.Type keyboard() {
        return InputConstants.Type.KEYBOARD;
    }
}
