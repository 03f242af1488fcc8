/*
 * Checks the group commands' refusals and the group HUD's per-member row text by typing console
 * lines into the shared client and matching what it prints. Each test ends with reset, which
 * closes any teammate session first and then returns the game to its defaults. otherCode makes a
 * code for a different group led by the teammate, so joining it counts as a switch rather than a
 * rejoin.
 */
package org.dalvenor.coordinatesplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import org.dalvenor.coordinatesplus.group.GroupKey;
import org.dalvenor.coordinatesplus.group.GroupPacket;
import org.dalvenor.coordinatesplus.group.relay.RelayBroker;

/** The group commands' rules and the group HUD's rows, through the stand-in client. */
class GroupRulesTest {
    /**
     * Set only by the HUD test and null otherwise, hence the null check in reset.
     */
    private Teammate bob;

    @AfterEach
    void reset() {
        // Closed before the game leaves its group, so the teammate's session does not outlive the
        // test.
        if (bob != null) bob.close();
        Game.reset();
    }

    private static String otherCode() {
        // A fresh key with the teammate as leader and the first known broker.
        return GroupKey.create(Teammate.BOB, RelayBroker.KNOWN.getFirst()).toCode();
    }

    @Test
    void commandsOutsideAGroupOrByAMemberAreRefused() {
        String outside = Game.run("/cpgroup list", "/cpgroup code", "/cpgroup copy", "/cpgroup mark",
                "/cpgroup invite Bob", "/cpgroup kick Bob", "/cpgroup leave");
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences
        // even when the message ends the output; all seven commands must refuse.
        assertEquals(7, outside.split("You are not in a group.", -1).length - 1, outside);
        // Nothing may reach server chat or the clipboard from outside a group.
        assertFalse(outside.contains("[server]") || outside.contains("[clipboard]"));
        // After joining a group led by someone else the local player is only a member, so the kick
        // is refused.
        assertTrue(Game.run("/cpgroup join " + otherCode(), "/cpgroup kick Bob").contains("Only the group leader can do that."));
    }

    @Test
    void aCodeForTheSameGroupIsRefusedAndAnotherSwitches() {
        String code = Teammate.code(Game.run("/cpgroup create"));
        assertTrue(Game.run("/cpgroup join " + code).contains("You are already in a group."));
        String other = otherCode();
        String switched = Game.run("/cpgroup join " + other);
        // The old group is left before the new one is joined, and the saved config then holds the
        // new code.
        assertTrue(switched.indexOf("Left the group.") < switched.indexOf("Joined group"), switched);
        assertTrue(Game.configFile().contains(other));
    }

    @Test
    void joinOffersSkipTheOwnGroupAndTheActionBar() {
        String code = Teammate.code(Game.run("/cpgroup create"));
        // A whisper carrying the player's own group code offers no join link.
        assertFalse(Game.run("whisper " + code).contains("[run]"));
        // The true flag marks an action-bar message; a code arriving there gets no offer either.
        assertFalse(Game.capture(() -> ClientReceiveMessageEvents.GAME.invoker()
                .onReceiveGameMessage(Component.literal(otherCode()), true)).contains("[run]"));
        // Text that only starts like a code but does not parse is ignored.
        assertFalse(Game.run("notice CP2-notacode").contains("[run]"));
    }

    /** Bob's row, once his position has reached Alice. */
    private void assertRow(GroupPacket.Location at, String text) {
        // Setting location is enough; the teammate's next ticks send it.
        bob.location = at;
        // Each check draws a frame, and the loop ticks the teammate so his session sends and
        // receives.
        Game.until(bob::tick, printed -> Game.run("frame").contains(text));
        // Asserted again because until returns without failing once its ten seconds run out.
        assertTrue(Game.run("frame").contains(text), text);
    }

    @Test
    void groupHudRowsByWhereTheMemberIs() {
        String created = Game.run("tp 0 64 0 minecraft:the_nether 0", "/cpgroup create");
        // Alice listens before Bob, who has no position yet, says hello.
        Game.until(() -> {}, printed -> Game.run("/cpgroup list").contains("relay online"));
        bob = new Teammate(Teammate.code(created));
        // With no position received yet, the row shows the waiting text.
        assertRow(null, "Waiting for position...");
        // 80 blocks east in the Overworld are 10 in the Nether, to the left when facing south.
        assertRow(new GroupPacket.Location(Teammate.SINGLEPLAYER, "minecraft:overworld", 80, 64, 0), "← 10m Bob");
        assertRow(new GroupPacket.Location(Teammate.SINGLEPLAYER, "minecraft:the_end", 80, 64, 0), "ffffffff Bob\n");
        // A server id other than the shared singleplayer one marks the member as elsewhere, even
        // in the same dimension.
        assertRow(new GroupPacket.Location(42, "minecraft:the_nether", 1, 64, 0), "On another server");
    }
}
