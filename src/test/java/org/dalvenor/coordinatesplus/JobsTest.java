/*
 * Walks through each player-facing feature as console lines on the shared client and checks the
 * printed frame, chat, server and clipboard lines, or the saved config file. Tests that need a
 * teammate create a group first and let Teammate.joins wait until the client reports the join.
 * Every test then closes that teammate and resets the game, so each starts at the same spot and
 * with the same HUD settings.
 */
package org.dalvenor.coordinatesplus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import org.dalvenor.coordinatesplus.group.GroupKey;
import org.dalvenor.coordinatesplus.group.relay.RelayBroker;
import org.dalvenor.coordinatesplus.hud.HudEditorScreen;

/** One test a job, as a player runs it in the stand-in client (shared/JOBS.md numbers them). */
class JobsTest {
    private Teammate bob;

    @AfterEach
    void reset() {
        if (bob != null) bob.close();
        Game.reset();
    }

    private static void assertShows(String output, String... texts) {
        // The message is built lazily and includes the whole output, so a failure shows what was
        // printed.
        for (String text : texts) assertTrue(output.contains(text), () -> "No '" + text + "' in:\n" + output);
    }

    @Test
    void job01CoordinatesHud() {
        // -20.5 and 33.2 show as -21 and 33, so coordinates are floored; the Overworld pair is X
        // and Z times 8: -20.5 × 8 = -164 and 33.2 × 8 = 265.6, shown as 265.
        assertShows(Game.run("tp -20.5 70 33.2 minecraft:the_nether", "frame"),
                "X: -21  Y: 70  Z: 33", "Overworld: [-164, 265]");
    }

    @Test
    void job02ChatPlaceholders() {
        // +loc becomes [x, y, z]; +locn gives X and Z divided by 8 and floored, 17/8 = 2.125 → 2
        // and -9/8 = -1.125 → -2, even inside a /msg; +loco gives X and Z as they are.
        assertShows(Game.run("tp 17 64 -9", "say meet at +loc", "/msg Bob +locn", "say +loco"),
                "[server] meet at [17, 64, -9]", "[server] /msg Bob [2, -2]", "[server] [17, -9]");
    }

    @Test
    void job03SendCoordinatesKeys() {
        Game.run("tp 17 64 -9");
        assertShows(Game.run("key key.coordinatesplus.send_overworld"), "[server] [17, -9]");
        // The click in the settings screen turns on the prefix, so the Nether pair is sent with a
        // leading !.
        assertShows(Game.run("modmenu", "click 200 130", "esc", "key key.coordinatesplus.send_nether"), "[server] ![2, -2]");
    }

    @Test
    void job04HudEditor() {
        // The first line opens the HUD editor; dragging from 15 15 to 115 85 moves the HUD by 100
        // and 70, taking it from the default 10 10 to 110 80.
        Game.run("key key.keyboard.346", "click 15 15", "drag 115 85", "release 115 85", "esc");
        assertShows(Game.configFile(), "\"hudX\": 110.0", "\"hudY\": 80.0");
    }

    @Test
    void job05SettingsScreen() {
        assertShows(Game.run("modmenu", "frame"), "Coordinates+ Settings", "Show HUD: ON", "HUD background: ON",
                "Group HUD background: ON", "Text scale: 1.00x", "Prefix sent coordinates with !: OFF", "Move HUD", "Done");
        // The two clicks turn the HUD off and move the scale to 1.25x.
        assertShows(Game.run("click 200 40", "click 170 110", "frame"), "Show HUD: OFF", "Text scale: 1.25x");
        Game.run("click 200 165");
        // The Move HUD button replaces the settings screen with the editor.
        assertInstanceOf(HudEditorScreen.class, Game.CLIENT.screen);
        Game.run("esc", "modmenu", "click 200 220");
        // Done closes the screen, and with the HUD off a frame draws no X: line.
        assertNull(Game.CLIENT.screen);
        assertFalse(Game.run("frame").contains("X: "));
    }

    @Test
    void job06ConfigFile() {
        // Started from a file with a NaN scale and a negative x: drawn at x 0 and scale 1.
        assertShows(Game.FIRST_FRAME, "[draw] gradient 0 10 88 43");
        Game.run("modmenu", "click 200 64", "esc");
        // Leaving the screen saves, and the file now holds the repaired scale 1.0 rather than NaN.
        assertShows(Game.configFile(), "\"isBackgroundEnabled\": false", "\"textScale\": 1.0");
    }

    @Test
    void job07GroupCreateJoinLeave() {
        String created = Game.run("/cpgroup create");
        String code = Teammate.code(created);
        // The id text that the create and join messages must show.
        String id = GroupKey.parseCode(code).orElseThrow().displayId();
        assertShows(created, "Created group " + id + ".", "through broker.hivemq.com");
        assertShows(Game.configFile(), code);
        assertShows(Game.run("/cpgroup leave"), "Left the group.");
        // Leaving removes the groupCode key from the saved file entirely; the same code still
        // works for a rejoin.
        assertFalse(Game.configFile().contains("groupCode"));
        assertShows(Game.run("/cpgroup join " + code), "Joined group " + id + ".");
    }

    @Test
    void job08GroupListCodeCopy() {
        String code = Teammate.code(Game.run("/cpgroup create"));
        // code prints the code with a copy link, copy puts it on the clipboard, and list with no
        // teammate online shows only the relay line.
        assertShows(Game.run("/cpgroup code", "/cpgroup copy", "/cpgroup list"), "Group code: " + code,
                "  [copy] " + code, "[clipboard] " + code, "Group code copied", " - relay ", "No other members online.");
    }

    @Test
    void job09Invite() {
        String code = Teammate.code(Game.run("/cpgroup create"));
        // The invite goes out as a /msg, and tab completion matches the lower-case prefix b to
        // Bob.
        assertShows(Game.run("/cpgroup invite Bob", "tab /cpgroup invite b"),
                "[server] /msg Bob [CoordinatesPlus] " + code, "Sent the group code to Bob.", "[tab] Bob");
    }

    @Test
    void job10JoinOffers() {
        String other = GroupKey.create(Teammate.BOB, RelayBroker.KNOWN.getFirst()).toCode();
        String third = GroupKey.create(Teammate.BOB, RelayBroker.KNOWN.getLast()).toCode();
        // Codes are found inside a whisper line and a server notice with other text around them,
        // and each gets its own join offer.
        assertShows(Game.run("whisper Bob whispers: " + other + " join us", "notice [Server] " + third),
                "Group invite received", "  [run] /cpgroup join " + other, "  [run] /cpgroup join " + third);
    }

    @Test
    void job11GroupRelay() {
        bob = Teammate.joins(Game.run("tp 3 64 4", "/cpgroup create"));
        // Waits until the teammate's session reports the local player; until ticks the teammate
        // between waits.
        Game.until(bob::tick, printed -> bob.events.contains("joined Alice"));
        // The list shows the teammate's default position 100 64 50.
        assertShows(Game.run("/cpgroup list"), "relay online", " Bob - 100 64 50 (minecraft:overworld)");
        // The teammate has received the local player's x of 3 from the tp.
        assertTrue(bob.session.members().stream().anyMatch(alice -> alice.location() != null && alice.location().x() == 3));
        // The teammate leaves on purpose, and the local client must print the departure.
        bob.session.leave(bob.self(), System.currentTimeMillis());
        assertShows(Game.until(bob::tick, printed -> printed.contains("Bob left the group.")), "Bob left the group.");
    }

    @Test
    void job12Markers() {
        bob = Teammate.joins(Game.run("/cpgroup create"));
        // Shared at 0 64 0, the reset spot, which is why the teammate records x 0.
        assertShows(Game.run("key key.coordinatesplus.share_marker"), "Marker shared with the group.");
        Game.until(bob::tick, printed -> bob.events.contains("marker Alice 0"));
        bob.session.shareMarker(bob.self(), System.currentTimeMillis());
        // The teammate's marker sits at his default location.
        assertShows(Game.until(bob::tick, printed -> printed.contains("shared a marker")), "Bob shared a marker at 100 64 50.");
    }

    @Test
    void job13Kick() {
        bob = Teammate.joins(Game.run("/cpgroup create"));
        // Tab completion for /cpg kick offers Bob, and the kick takes the name in lower case.
        assertShows(Game.run("tab /cpg kick ", "/cpgroup kick bob"), "[tab] Bob", "Removed bob from the group.");
        Game.until(bob::tick, printed -> bob.events.contains("kicked"));
        assertTrue(bob.events.contains("kicked"));
    }

    @Test
    void job14GroupHud() {
        bob = Teammate.joins(Game.run("tp 3 64 4 minecraft:overworld 0", "/cpgroup create"));
        bob.session.shareMarker(bob.self(), System.currentTimeMillis());
        Game.until(bob::tick, printed -> printed.contains("shared a marker"));
        // From 3 4 to 100 50 is dx 97 and dz 46; √(9409 + 2116) ≈ 107.4, shown as 107m for both
        // the teammate and his marker.
        assertShows(Game.run("frame"), "[draw] blit 16 66 30 80 ffffffff minecraft:skins/bob", "↖ 107m Bob", "100 64 50",
                "◆", "↖ 107m Marker by Bob");
    }

    @Test
    void job15SuspendAndResume() {
        bob = Teammate.joins(Game.run("/cpgroup create"));
        // Disconnecting leaves the session, reconnecting rejoins it, and quitting leaves again,
        // while the saved code stays in the file throughout.
        Game.run("disconnect");
        Game.until(bob::tick, printed -> bob.events.contains("left Alice"));
        Game.run("connect");
        Game.until(bob::tick, printed -> bob.events.stream().filter("joined Alice"::equals).count() == 2);
        Game.run("quit");
        Game.until(bob::tick, printed -> bob.events.stream().filter("left Alice"::equals).count() == 2);
        assertTrue(bob.events.stream().filter("left Alice"::equals).count() == 2, bob.events::toString);
        assertShows(Game.configFile(), "groupCode");
    }

    @Test
    void job16Alias() {
        // /cpg works as a full alias of /cpgroup.
        assertShows(Game.run("/cpg create", "/cpg list"), "Created group", " - relay ");
    }
}
