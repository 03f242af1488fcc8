/*
 * Exercises load, get and save on a temporary folder, writing raw JSON first where a case needs
 * it. Load never throws on bad content: missing, empty, truncated or mistyped files all give the
 * defaults, and accepted values are repaired.
 */
package org.dalvenor.coordinatesplus.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigStoreTest {
    @TempDir Path dir;

    private CoordinatesPlusConfig load(String json) throws Exception {
        // Written under the file name the store derives from the mod id.
        Files.writeString(dir.resolve("coordinates-plus.json"), json);
        ConfigStore store = new ConfigStore(dir);
        store.load();
        return store.get();
    }

    @Test
    void missingEmptyOrUnparsableFileGivesDefaults() throws Exception {
        ConfigStore store = new ConfigStore(dir);
        // A value set before load is dropped, since load replaces the live object even when no
        // file exists.
        store.get().hudX = 99;
        store.load();
        assertEquals(10f, store.get().hudX);
        assertEquals(10f, load("").hudX);
        // The truncated JSON fails to parse, so the hudX of 55 read before the break is not kept.
        CoordinatesPlusConfig broken = load("{\"hudX\": 55, \"textScale\"");
        assertEquals(List.of(10f, 1f), List.of(broken.hudX, broken.textScale));
        // A word where a number is expected also fails the whole file.
        CoordinatesPlusConfig words = load("{\"hudX\": 55, \"textScale\": \"big\"}");
        assertEquals(List.of(10f, 1f), List.of(words.hudX, words.textScale));
    }

    @Test
    void loadedValuesAreRepaired() throws Exception {
        CoordinatesPlusConfig c = load("{\"textScale\": NaN, \"hudX\": -4, \"hudY\": NaN, \"groupHudY\": -1}");
        // A NaN scale becomes 1, a negative x becomes 0, a NaN y becomes the default 10, and a
        // negative group y becomes 0.
        assertEquals(List.of(1f, 0f, 10f, 0f), List.of(c.textScale, c.hudX, c.hudY, c.groupHudY));
        assertEquals(3f, load("{\"textScale\": 9}").textScale);
    }

    @Test
    void savedValuesSurviveAFreshLoad() {
        // A subfolder that does not exist yet, so save has to create it.
        ConfigStore store = new ConfigStore(dir.resolve("config"));
        store.load();
        store.get().hudX = 42;
        store.get().groupCode = "CP2-abc";
        store.save();
        ConfigStore fresh = new ConfigStore(dir.resolve("config"));
        fresh.load();
        assertEquals(List.of(42f, "CP2-abc"), List.of(fresh.get().hudX, fresh.get().groupCode));
    }
}
