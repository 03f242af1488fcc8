/*
 * Runs a real group session for a simulated teammate and records each listener callback as a short
 * string in events, which tests poll. The session sends whatever location the public field holds
 * at each tick, since self() is rebuilt from it on every call, so tests move the teammate by
 * assigning location. code pulls the first group code out of printed output; joins builds a
 * teammate from it and waits until the local client announces the join.
 */
package org.dalvenor.coordinatesplus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dalvenor.coordinatesplus.group.GroupKey;
import org.dalvenor.coordinatesplus.group.GroupMarker;
import org.dalvenor.coordinatesplus.group.GroupPacket;
import org.dalvenor.coordinatesplus.group.GroupSession;

/** A teammate in a group session of his own, as his client runs it: by default Bob, on Alice's tab list. */
public final class Teammate implements GroupSession.Listener, AutoCloseable {
    /**
     * A location carrying this server id is shown with a distance; another id, such as 42, reads
     * as another server.
     */
    public static final int SINGLEPLAYER = "singleplayer".hashCode();
    /**
     * Derived from fixed text, so every run gets the same id.
     */
    public static final UUID BOB = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8));

    /**
     * In arrival order, for example "joined Alice", "marker Alice 0" or "kicked".
     */
    public final List<String> events = new ArrayList<>();
    public final GroupSession session;
    private final UUID id;
    private final String name;
    public GroupPacket.Location location = new GroupPacket.Location(SINGLEPLAYER, "minecraft:overworld", 100, 64, 50);

    /** Bob joins the group whose code the output shows, once Alice sees him. */
    static Teammate joins(String output) {
        Teammate bob = new Teammate(code(output));
        // until also ticks the teammate, so his hello and the join reach the local client.
        Game.until(bob::tick, printed -> printed.contains("Bob joined the group."));
        return bob;
    }

    Teammate(String code) {
        // orElseThrow fails the test when the code does not parse.
        this(GroupKey.parseCode(code).orElseThrow(), BOB, "Bob");
    }

    public Teammate(GroupKey key, UUID id, String name) {
        this.id = id;
        this.name = name;
        session = new GroupSession(key, this);
    }

    static String code(String output) {
        // A code is CP2- followed by word characters and dashes; the first match wins.
        Matcher code = Pattern.compile("CP2-[\\w-]+").matcher(output);
        if (!code.find()) throw new AssertionError("No group code in: " + output);
        return code.group();
    }

    public GroupSession.Self self() {
        // Built fresh on each call, so a changed location goes out on the next tick.
        return new GroupSession.Self(id, name, location);
    }

    void tick() {
        // Wall-clock time, for use against the live client; GroupSessionTest passes its own clock
        // instead.
        tick(System.currentTimeMillis());
    }

    public void tick(long now) {
        session.tick(self(), now);
    }

    @Override
    public void memberJoined(String name) {
        events.add("joined " + name);
    }

    @Override
    public void memberLeft(String name) {
        events.add("left " + name);
    }

    @Override
    public void markerReceived(GroupMarker marker) {
        events.add("marker " + marker.senderName() + " " + marker.location().x());
    }

    @Override
    public void kickedByLeader() {
        events.add("kicked");
    }

    @Override
    public void close() {
        // Closes only the session; events stay readable afterwards.
        session.close();
    }
}
