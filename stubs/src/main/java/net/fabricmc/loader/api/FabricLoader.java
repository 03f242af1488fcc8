// Plain stand-in for the host (Fabric Loader): the game folder, and the mods found as
// fabric.mod.json files on the class path with the entrypoints that they declare.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final List<JsonObject> mods = new ArrayList<>();
    private Path gameDir = Path.of("run");

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the mods", e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Fabric Loader, which creates each entrypoint once and hands back the same instances
     * on later calls, this stub makes new instances on every call.
     */
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Set by the stand-in client from its --gameDir. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** The game's namespace and each mod's id, whose language files are loaded. */
    public List<String> getNamespaces() {
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        mods.forEach(mod -> namespaces.add(mod.get("id").getAsString()));
        return namespaces;
    }

    /** A new instance of each class that the mods declare under the entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject declared = mod.getAsJsonObject("entrypoints");
            if (declared == null || !declared.has(key)) continue;
            for (JsonElement name : declared.getAsJsonArray(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }
}
