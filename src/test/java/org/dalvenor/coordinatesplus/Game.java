package org.dalvenor.coordinatesplus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.dalvenor.coordinatesplus.config.CoordinatesPlusConfig;

/**
 * The stand-in client with the mod, started once as the game starts it, from a config file that
 * needs repair; Alice plays, with Bob on the tab list.
 */
public final class Game {
    /**
     * Its parent's parent is the game folder handed to the client.
     */
    public static final Path CONFIG = Path.of("target", "test-game", "config", "coordinates-plus.json");
    public static final Minecraft CLIENT;
    /** The first frame after the start. */
    public static final String FIRST_FRAME;

    static {
        // Wipes what an earlier run left, deepest paths first so each folder is empty by the time
        // it is deleted.
        try (Stream<Path> old = Files.exists(CONFIG.getParent()) ? Files.walk(CONFIG.getParent()) : Stream.empty()) {
            old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            Files.createDirectories(CONFIG.getParent());
            // NaN, a negative x and 1e999, which is beyond the float range, so the first load must
            // repair them.
            Files.writeString(CONFIG, "{\"textScale\": NaN, \"hudX\": -40, \"groupHudY\": 1e999}");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Started in the static block, so every test class shares one client and one game folder;
        // tests must leave it as reset() does.
        CLIENT = Minecraft.start(CONFIG.getParent().getParent(), "Alice", null, List.of("Bob"));
        // Taken before any test runs, since later tests change the settings this first frame
        // shows.
        FIRST_FRAME = run("frame");
    }

    private Game() {}

    /** Each line is one console line of the stand-in client, followed by one tick; returns what it printed. */
    public static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                try {
                    Main.handle(CLIENT, line);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                // One tick per line, so each line's effect is in place before the next line runs.
                CLIENT.tick();
            }
        });
    }

    /** What the client printed while the action ran. */
    public static String capture(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // UTF-8 on both sides, so arrows such as ← come through the capture intact.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action cannot leave standard output captured for
            // later tests.
            System.setOut(console);
        }
        // Echoed to the real console as well, so a failing test still shows what was printed.
        console.print(printed.toString(StandardCharsets.UTF_8));
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Ticks, and the other side's tick, until what was printed passes the check, for 10 s at most. */
    public static String until(Runnable otherTick, Predicate<String> done) {
        StringBuilder printed = new StringBuilder();
        // The check runs before each round, so output that already passes returns without a tick;
        // the limit is wall-clock time.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end && !done.test(printed.toString()); ) {
            otherTick.run();
            printed.append(run("wait 50"));
        }
        return printed.toString();
    }

    public static String configFile() {
        try {
            return Files.readString(CONFIG);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The mod's live config. */
    public static CoordinatesPlusConfig config() {
        return CoordinatesPlus.config();
    }

    /** Back in the Overworld at 0 64 0 with no screen, no group and the default settings. */
    public static void reset() {
        // Leaving when not in a group only prints a refusal.
        run("connect", "esc", "esc", "/cpgroup leave", "tp 0 64 0 minecraft:overworld 0");
        CoordinatesPlusConfig config = config();
        CoordinatesPlusConfig defaults = new CoordinatesPlusConfig();
        // Copied field by field because the live config object is shared with the mod.
        config.isHudEnabled = defaults.isHudEnabled;
        config.useCommandPrefix = defaults.useCommandPrefix;
        config.textScale = defaults.textScale;
        config.hudX = defaults.hudX;
        config.hudY = defaults.hudY;
        config.groupHudX = defaults.groupHudX;
        config.groupHudY = defaults.groupHudY;
    }
}
