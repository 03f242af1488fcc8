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

import org.dalvenor.coordinatesplus.group.relay.RelayBroker;
import org.dalvenor.coordinatesplus.group.relay.RelayConnection;

/** Two sessions of one group, the first one the leader's, through the broker; T is their clock. */
class GroupSessionTest {
    private static final long T = 1_000_000_000L;
    private final UUID leaderId = UUID.randomUUID();
    private final GroupKey key = GroupKey.create(leaderId, RelayBroker.KNOWN.getFirst());
    private final Peer leader = new Peer(leaderId, "Lea");
    private final Peer member = new Peer(UUID.randomUUID(), "Mem");

    private final class Peer implements GroupSession.Listener {
        final UUID id;
        final String name;
        final List<String> events = new ArrayList<>();
        final GroupSession session = new GroupSession(key, this);
        int x;

        Peer(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        GroupSession.Self self() {
            return new GroupSession.Self(id, name, new GroupPacket.Location(1, "minecraft:overworld", x, 64, 0));
        }

        void tick(long now) {
            session.tick(self(), now);
        }

        void mark(int markerX, long now) {
            x = markerX;
            session.shareMarker(self(), now);
        }

        @Override
        public void memberJoined(String who) {
            events.add("joined " + who);
        }

        @Override
        public void memberLeft(String who) {
            events.add("left " + who);
        }

        @Override
        public void markerReceived(GroupMarker marker) {
            events.add("marker " + marker.location().x());
        }

        @Override
        public void kickedByLeader() {
            events.add("kicked");
        }
    }

    /** Both tick at the given time until the check holds, for 10 s at most. */
    private void exchange(long now, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            leader.tick(now);
            member.tick(now);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets what is on its way arrive and be read. */
    private void settle(long now) throws InterruptedException {
        Thread.sleep(300);
        leader.tick(now);
        member.tick(now);
    }

    @BeforeEach
    void meet() throws InterruptedException {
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
        assertEquals("Mem", leader.session.members().iterator().next().name());
        member.mark(1, T - 120_001);
        member.mark(2, T + 120_001);
        member.mark(3, T + 120_000);
        exchange(T, () -> leader.events.contains("marker 3"));
        settle(T);
        assertEquals(List.of("joined Mem", "marker 3"), leader.events);
    }

    @Test
    void onlyTheLeaderKicksAndAKickedMemberStaysOut() throws InterruptedException {
        member.session.kick(member.self(), "Lea", T);
        member.mark(1, T);
        exchange(T, () -> leader.events.contains("marker 1"));
        assertFalse(leader.events.contains("kicked"));
        assertTrue(leader.session.kick(leader.self(), "mem", T));
        member.mark(2, T);
        settle(T);
        assertFalse(leader.events.contains("marker 2"));
        assertTrue(leader.session.members().isEmpty());
    }

    @Test
    void markersNewestFirstEightAtMostForThreeMinutes() throws InterruptedException {
        for (int i = 1; i <= 9; i++) {
            member.mark(i, T);
            String marker = "marker " + i;
            exchange(T, () -> leader.events.contains(marker));
        }
        List<GroupMarker> markers = leader.session.markers();
        assertEquals(8, markers.size());
        assertEquals(List.of(9, 2), List.of(markers.getFirst().location().x(), markers.getLast().location().x()));
        leader.tick(T + 180_000);
        assertEquals(8, markers.size());
        leader.tick(T + 180_001);
        assertTrue(markers.isEmpty());
    }

    @Test
    void aMemberSilentForTwentySecondsLeaves() {
        leader.tick(T + 20_000);
        assertEquals(1, leader.session.members().size());
        leader.tick(T + 20_001);
        assertTrue(leader.session.members().isEmpty());
        assertEquals("left Mem", leader.events.getLast());
    }

    @Test
    void positionsGoOutEvery500msMovingAnd5sStill() throws InterruptedException {
        RelayConnection spy = new RelayConnection(key.broker(), key.relayTopic());
        for (int i = 0; i < 500 && spy.status() != RelayConnection.Status.ONLINE; i++) Thread.sleep(20);
        member.x = 5;
        for (long at : new long[] {T + 499, T + 500, T + 999, T + 5_499, T + 5_500}) member.tick(at);
        Thread.sleep(500);
        List<Long> sent = new ArrayList<>();
        spy.drain(sealed -> key.open(sealed).flatMap(GroupPacket::decode).ifPresent(packet -> {
            if (packet instanceof GroupPacket.Position position) sent.add(position.sentAtMillis());
        }));
        spy.close();
        assertEquals(List.of(T + 500, T + 5_500), sent.stream().sorted().toList());
    }
}
