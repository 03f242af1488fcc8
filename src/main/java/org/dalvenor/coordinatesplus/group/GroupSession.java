package org.dalvenor.coordinatesplus.group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.dalvenor.coordinatesplus.group.relay.RelayConnection;

/**
 * Runs a live group: connects the relay, broadcasts this player's position and
 * markers, and tracks everyone holding the same group code. Packets are sealed
 * with the group key before they reach the broker.
 */
public final class GroupSession implements AutoCloseable {

    /** Callbacks into the game so presence changes can be surfaced in chat. */
    public interface Listener {
        void memberJoined(String name);

        void memberLeft(String name);

        void markerReceived(GroupMarker marker);

        /** The leader removed this player from the group. */
        void kickedByLeader();
    }

    /**
     * Heartbeat while standing still, so peers do not time us out; must stay well below
     * MEMBER_TIMEOUT_MS.
     */
    private static final long IDLE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Send rate while moving: at most one position packet per 500 ms, even if the location changes
     * every tick.
     */
    private static final long MOVING_INTERVAL_MS = 500;

    /**
     * A member unheard for longer than this is dropped; with 5 s idle heartbeats that allows about
     * four missed packets.
     */
    private static final long MEMBER_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(20);

    private static final long MARKER_LIFETIME_MS = TimeUnit.MINUTES.toMillis(3);

    /** Discard packets whose timestamp is this far off — a replay or broken clock. */
    private static final long MAX_PACKET_AGE_MS = TimeUnit.MINUTES.toMillis(2);

    /**
     * Only the newest eight markers are kept; older ones fall off the end of the list.
     */
    private static final int MAX_MARKERS = 8;

    private final GroupKey key;

    private final RelayConnection relay;

    private final Listener listener;

    /**
     * Keyed by UUID so a renamed player stays one entry; insertion order keeps the member list
     * stable for display.
     */
    private final Map<UUID, GroupMember> members = new LinkedHashMap<>();

    private final List<GroupMarker> markers = new ArrayList<>();

    /** People the leader has kicked. Their packets are ignored for the session. */
    private final Set<UUID> kicked = new HashSet<>();

    private GroupPacket.Location lastSentLocation;

    private long lastSentAtMillis;

    private boolean helloSent;

    public GroupSession(GroupKey key, Listener listener) {
        this.key = key;
        this.listener = listener;
        this.relay = new RelayConnection(key.broker(), key.relayTopic());
    }

    public GroupKey key() {
        return key;
    }

    public RelayConnection.Status relayStatus() {
        return relay.status();
    }

    public Collection<GroupMember> members() {
        return Collections.unmodifiableCollection(members.values());
    }

    public List<GroupMarker> markers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * One pass of the session loop: ingest incoming packets, then broadcast the
     * local player's position if it is time.
     */
    public void tick(Self self, long nowMillis) {
        // Packets that fail to open or decode are dropped silently, so a wrong key or garbage on
        // the topic never reaches handle.
        relay.drain(sealed -> key.open(sealed)
                .flatMap(GroupPacket::decode)
                .ifPresent(packet -> handle(packet, self, nowMillis)));

        // Hello goes out once per online stretch; it is only sent after the relay reports ONLINE,
        // since publish drops packets while offline.
        if (relay.status() == RelayConnection.Status.ONLINE) {
            if (!helloSent) {
                send(new GroupPacket.Hello(self.uuid(), nowMillis, self.name()));
                helloSent = true;
            }
            // Position is skipped entirely while the local player has no location.
            if (self.location() != null && shouldSendPosition(self.location(), nowMillis)) {
                sendPosition(self, nowMillis);
            }
        } else {
            // Redo the hello after a reconnect so others see us come back.
            helloSent = false;
        }

        // Expiry runs on every tick, even offline, so members fade out after MEMBER_TIMEOUT_MS
        // when the relay is down.
        expire(nowMillis);
    }

    /** Shares a marker at the local player's current position with the group. */
    public void shareMarker(Self self, long nowMillis) {
        if (self.location() == null) {
            return;
        }
        send(new GroupPacket.Marker(self.uuid(), nowMillis, self.name(), self.location()));
    }

    /**
     * Removes a member from the group. Only meaningful on the leader's session;
     * the kick is broadcast so every client drops them and ignores their
     * further packets. Returns false when no such member is present.
     */
    public boolean kick(Self self, String memberName, long nowMillis) {
        // Names match case-insensitively and the first hit wins, so two members whose names differ
        // only in case cannot be told apart.
        GroupMember target = members.values().stream()
                .filter(member -> member.name().equalsIgnoreCase(memberName))
                .findFirst()
                .orElse(null);
        if (target == null) {
            return false;
        }
        // The kick is sent before local removal; the sender itself never receives its own packet,
        // so the local set must be updated here.
        send(new GroupPacket.Kick(self.uuid(), nowMillis, target.uuid()));
        kicked.add(target.uuid());
        members.remove(target.uuid());
        return true;
    }

    /** Announces departure. Call before dropping the session. */
    public void leave(Self self, long nowMillis) {
        if (self == null) {
            return;
        }
        send(new GroupPacket.Bye(self.uuid(), nowMillis));
    }

    @Override
    public void close() {
        relay.close();
    }

    private void handle(GroupPacket packet, Self self, long nowMillis) {
        if (packet.sender().equals(self.uuid())) {
            return; // Our own traffic echoed back.
        }
        if (kicked.contains(packet.sender())) {
            return; // Kicked people stay out for the rest of the session.
        }
        // The window is symmetric: a timestamp two minutes in the future is rejected just like one
        // two minutes old.
        if (Math.abs(nowMillis - packet.sentAtMillis()) > MAX_PACKET_AGE_MS) {
            return; // Stale: a replay, or a clock we do not want to trust.
        }
        // Hello, Position and Marker all refresh the sender via touch, so any traffic keeps a
        // member from timing out.
        switch (packet) {
            case GroupPacket.Hello hello -> {
                touch(hello.sender(), hello.name(), null, nowMillis);
                // Answer a hello with our position so the joiner learns of us now.
                if (self.location() != null) {
                    // This reply ignores the send throttle and updates lastSentAtMillis, delaying
                    // the next regular position update.
                    sendPosition(self, nowMillis);
                }
            }
            case GroupPacket.Position position -> touch(position.sender(), position.name(), position.location(), nowMillis);
            case GroupPacket.Marker marker -> {
                touch(marker.sender(), marker.name(), null, nowMillis);
                GroupMarker received = new GroupMarker(marker.name(), marker.location(), nowMillis);
                // Newest first; trimming from the end drops the oldest markers once there are more
                // than MAX_MARKERS.
                markers.addFirst(received);
                while (markers.size() > MAX_MARKERS) {
                    markers.removeLast();
                }
                listener.markerReceived(received);
            }
            case GroupPacket.Bye bye -> {
                GroupMember gone = members.remove(bye.sender());
                if (gone != null) {
                    listener.memberLeft(gone.name());
                }
            }
            case GroupPacket.Kick kick -> {
                // Only the leader may remove people. Every member holds the key,
                // so a kick from anyone else is dropped here.
                if (!key.isLeader(kick.sender())) {
                    return;
                }
                // Being kicked is only reported to the listener; leaving the session is left to
                // the caller.
                if (kick.target().equals(self.uuid())) {
                    listener.kickedByLeader();
                } else {
                    kicked.add(kick.target());
                    GroupMember gone = members.remove(kick.target());
                    if (gone != null) {
                        listener.memberLeft(gone.name());
                    }
                }
            }
        }
    }

    private void touch(UUID uuid, String name, GroupPacket.Location location, long nowMillis) {
        GroupMember existing = members.get(uuid);
        // A null location keeps the last known one, so hellos and markers do not erase a member's
        // position.
        GroupPacket.Location known = location != null ? location : existing == null ? null : existing.location();
        members.put(uuid, new GroupMember(uuid, name, known, nowMillis));
        // memberJoined fires only for a UUID not already present; a rename or refresh does not
        // report a join.
        if (existing == null) {
            listener.memberJoined(name);
        }
    }

    private boolean shouldSendPosition(GroupPacket.Location location, long nowMillis) {
        // On the first call lastSentAtMillis is 0, so sinceLast is large and the position goes out
        // right away.
        long sinceLast = nowMillis - lastSentAtMillis;
        if (!location.equals(lastSentLocation)) {
            return sinceLast >= MOVING_INTERVAL_MS;
        }
        return sinceLast >= IDLE_INTERVAL_MS;
    }

    private void sendPosition(Self self, long nowMillis) {
        send(new GroupPacket.Position(self.uuid(), nowMillis, self.name(), self.location()));
        lastSentLocation = self.location();
        lastSentAtMillis = nowMillis;
    }

    private void send(GroupPacket packet) {
        relay.publish(key.seal(packet.encode()));
    }

    private void expire(long nowMillis) {
        // memberLeft is called for each timed-out member before it is removed.
        members.values().removeIf(member -> {
            boolean timedOut = nowMillis - member.lastSeenMillis() > MEMBER_TIMEOUT_MS;
            if (timedOut) {
                listener.memberLeft(member.name());
            }
            return timedOut;
        });
        markers.removeIf(marker -> nowMillis - marker.receivedAtMillis() > MARKER_LIFETIME_MS);
    }

    /** Snapshot of the local player required by {@link #tick} and the marker action. */
    public record Self(UUID uuid, String name, GroupPacket.Location location) {
    }
}
