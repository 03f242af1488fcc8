/*
 * Runs a leader and a member session of one group against the live broker, driving both with a
 * fixed clock T, so time-based rules are tested by passing times around it. meet waits until each
 * sees the other as its only member, then settles. exchange ticks both until a condition holds or
 * about ten seconds pass; settle sleeps and then ticks once, so late packets are read before
 * asserting that something did not arrive.
 */
package org.dalvenor.coordinatesplus.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import org.dalvenor.coordinatesplus.Teammate;
import org.dalvenor.coordinatesplus.group.relay.RelayBroker;
import org.dalvenor.coordinatesplus.group.relay.RelayConnection;

/** Two sessions of one group, the first one the leader's, through the broker; T is their clock. */
class GroupSessionTest {
    /**
     * Every tick uses this clock; times 2 minutes, 3 minutes or 20 seconds away from it probe the
     * session's limits.
     */
    private static final long T = 1_000_000_000L;
    private final UUID leaderId = UUID.randomUUID();
    /**
     * Both teammates share this key, so they use the same relay topic.
     */
    private final GroupKey key = GroupKey.create(leaderId, RelayBroker.KNOWN.getFirst());
    private final Teammate leader = new Teammate(key, leaderId, "Lea");
    private final Teammate member = new Teammate(key, UUID.randomUUID(), "Mem");

    private static GroupPacket.Location at(int x) {
        return new GroupPacket.Location(1, "minecraft:overworld", x, 64, 0);
    }

    /** Shares a marker at x; the peer moves there. */
    private static void mark(Teammate peer, int x, long now) {
        // Moving first puts the marker at x, since shareMarker takes the location from self().
        peer.location = at(x);
        peer.session.shareMarker(peer.self(), now);
    }

    /** Both tick at the given time until the check holds, for 10 s at most. */
    private void exchange(long now, BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give the ten-second limit.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            leader.tick(now);
            member.tick(now);
            Thread.sleep(20);
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
    }

    /** Lets what is on its way arrive and be read. */
    private void settle(long now) throws InterruptedException {
        // 300 ms for packets still in flight, then one more tick each.
        Thread.sleep(300);
        leader.tick(now);
        member.tick(now);
    }

    @BeforeEach
    void meet() throws InterruptedException {
        // Size 1 on both sides means each has found the other.
        exchange(T, () -> leader.session.members().size() == 1 && member.session.members().size() == 1);
        settle(T);
    }

    @AfterEach
    void close() {
        leader.session.close();
        member.session.close();
    }

    @Test
    void ownEchoAndPacketsOutsideTwoMinutesAreIgnored() throws InterruptedException {
        // The leader's only member is the other session, not its own echo.
        assertEquals("Mem", leader.session.members().iterator().next().name());
        mark(member, 1, T - 120_001);
        mark(member, 2, T + 120_001);
        // Markers 120001 ms before or after T are dropped; exactly 120000 ms ahead is accepted, so
        // the window is inclusive.
        mark(member, 3, T + 120_000);
        exchange(T, () -> leader.events.contains("marker Mem 3"));
        settle(T);
        // Only the join and the in-window marker appear: nothing from the leader's own packets and
        // neither out-of-window marker.
        assertEquals(List.of("joined Mem", "marker Mem 3"), leader.events);
    }

    @Test
    void onlyTheLeaderKicksAndAKickedMemberStaysOut() throws InterruptedException {
        // A kick from a member is ignored: the leader gets no kicked event and the member's
        // markers keep arriving.
        member.session.kick(member.self(), "Lea", T);
        mark(member, 1, T);
        exchange(T, () -> leader.events.contains("marker Mem 1"));
        assertFalse(leader.events.contains("kicked"));
        // The leader's kick matches the name regardless of case and returns true.
        assertTrue(leader.session.kick(leader.self(), "mem", T));
        mark(member, 2, T);
        settle(T);
        // After the kick, the member's packets are ignored and he is gone from the list.
        assertFalse(leader.events.contains("marker Mem 2"));
        assertTrue(leader.session.members().isEmpty());
    }

    @Test
    void markersNewestFirstEightAtMostForThreeMinutes() throws InterruptedException {
        // Nine markers, each waited for so they arrive in order.
        for (int i = 1; i <= 9; i++) {
            mark(member, i, T);
            String marker = "marker Mem " + i;
            exchange(T, () -> leader.events.contains(marker));
        }
        List<GroupMarker> markers = leader.session.markers();
        assertEquals(8, markers.size());
        // Newest first and capped at eight: markers 9 down to 2, with 1 dropped.
        assertEquals(List.of(9, 2), List.of(markers.getFirst().location().x(), markers.getLast().location().x()));
        // markers() is the live list: a marker exactly 180000 ms old is kept, and the same list
        // empties one millisecond later.
        leader.tick(T + 180_000);
        assertEquals(8, markers.size());
        leader.tick(T + 180_001);
        assertTrue(markers.isEmpty());
    }

    @Test
    void aMemberSilentForTwentySecondsLeaves() {
        // Last heard at T, the member stays at exactly 20000 ms and is dropped at 20001 with a
        // left event.
        leader.tick(T + 20_000);
        assertEquals(1, leader.session.members().size());
        leader.tick(T + 20_001);
        assertTrue(leader.session.members().isEmpty());
        assertEquals("left Mem", leader.events.getLast());
    }

    @Test
    void aBrokerWhoseCertificateNamesOtherHostsIsRefused() throws InterruptedException {
        RelayConnection relay = new RelayConnection(new RelayBroker("127.0.0.1", 8883), key.relayTopic());
        // Waits up to ten seconds for the connection attempt to settle.
        for (int i = 0; i < 500 && relay.status() == RelayConnection.Status.CONNECTING; i++) Thread.sleep(20);
        RelayConnection.Status status = relay.status();
        relay.close();
        assertEquals(RelayConnection.Status.OFFLINE, status);
    }

    @Test
    void positionsGoOutEvery500msMovingAnd5sStill() throws InterruptedException {
        // A second listener on the same topic sees what the member publishes.
        RelayConnection spy = new RelayConnection(key.broker(), key.relayTopic());
        for (int i = 0; i < 500 && spy.status() != RelayConnection.Status.ONLINE; i++) Thread.sleep(20);
        member.location = at(5);
        // With the last send at T: T+499 is too early; T+500 sends the changed location; T+999 is
        // only 499 ms later; T+5499 is still within 5 s of the unchanged send at T+500; T+5500
        // sends again.
        for (long at : new long[] {T + 499, T + 500, T + 999, T + 5_499, T + 5_500}) member.tick(at);
        Thread.sleep(500);
        List<Long> sent = new ArrayList<>();
        // Opens each payload with the group key and decodes it, keeping only position packets;
        // other and unreadable payloads are skipped.
        spy.drain(sealed -> key.open(sealed).flatMap(GroupPacket::decode).ifPresent(packet -> {
            if (packet instanceof GroupPacket.Position position) sent.add(position.sentAtMillis());
        }));
        spy.close();
        // Sorted because the order of arrival is not asserted.
        assertEquals(List.of(T + 500, T + 5_500), sent.stream().sorted().toList());
    }
}
