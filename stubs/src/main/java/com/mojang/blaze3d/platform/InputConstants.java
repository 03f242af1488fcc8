// Plain stand-in for the host (Minecraft): keys by type and code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class InputConstants {
    public static final Key UNKNOWN = Type.KEYBOARD.getOrCreate(-1);

    private InputConstants() {}

    public enum Type {
        KEYBOARD,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int code) {
            return keys.computeIfAbsent(code, value -> new Key(this, value));
        }
    }

    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }

        /**
         * The name is built from the numeric code, unlike Minecraft, which uses a readable key
         * name.
         */
        public String getName() {
            return "key." + type.name().toLowerCase(Locale.ROOT) + "." + value;
        }
    }
}
