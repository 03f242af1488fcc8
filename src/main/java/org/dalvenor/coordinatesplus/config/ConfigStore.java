/*
 * Holds one live config object and moves it to and from a pretty-printed JSON file with Gson. load
 * always replaces the live object, falls back to fresh defaults when the file is absent, empty or
 * broken, and then runs sanitize on whatever it kept. save writes the current object back. get
 * returns the object that the next load replaces, so a reference taken before load keeps the old
 * values.
 */
package org.dalvenor.coordinatesplus.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.dalvenor.coordinatesplus.CoordinatesPlus;

/**
 * The config file, coordinates-plus.json in the game's config folder, and the one live config
 * read from it.
 */
public final class ConfigStore {
    private static final Logger LOGGER = LoggerFactory.getLogger("coordinates-plus/config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private CoordinatesPlusConfig config = new CoordinatesPlusConfig();

    public ConfigStore(Path configDir) {
        this.file = configDir.resolve(CoordinatesPlus.MOD_ID + ".json");
    }

    /**
     * A missing, unreadable or unparsable file gives the defaults; what loads is then repaired.
     */
    public void load() {
        // Reset first, so a failed or absent read never keeps values from an earlier load.
        config = new CoordinatesPlusConfig();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                CoordinatesPlusConfig loaded = GSON.fromJson(reader, CoordinatesPlusConfig.class);
                // Gson gives null for an empty file, which leaves the defaults in place.
                if (loaded != null) config = loaded;
            } catch (IOException | JsonParseException | NumberFormatException e) {
                // Only logged, never rethrown; config is still the defaults set above, because
                // loaded is assigned only after parsing completes.
                LOGGER.warn("Could not read {}, using the defaults", file, e);
            }
        }
        // Runs on the defaults too; for example, a file with a textScale of 9 loads as 3.
        config.sanitize();
    }

    public CoordinatesPlusConfig get() {
        return config;
    }

    public void save() {
        try {
            // Creates the config folder on first save; without it the writer could not open the
            // file.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            // Save errors are only logged; the in-memory config keeps its values either way.
            LOGGER.warn("Could not save {}", file, e);
        }
    }
}
