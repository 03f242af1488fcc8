// Plain stand-in for the host (Minecraft): the English texts of the game and the loaded mods,
// read from their assets/<id>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    /**
     * Always English and read once; Minecraft uses the chosen language and reloads it with
     * resources.
     */
    private Language() {
        try {
            for (String namespace : FabricLoader.getInstance().getNamespaces()) {
                for (URL url : Collections.list(
                        Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        texts.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /** The text of a key, or the key itself when no language file has it. */
    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}
