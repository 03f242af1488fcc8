/*
 * Holds at most one group session, drives it from the client tick, and turns commands and session
 * callbacks into chat feedback. Whenever a session starts, its code is saved in the config so that
 * tick can rebuild the session after a reconnect; leave and kickedByLeader clear the saved code,
 * while suspend keeps it. Every call into the session gets a fresh snapshot of the local player
 * from self and the current wall-clock time. As the session's listener, the controller also
 * receives member, marker and kick events and reports them in chat.
 */
package org.dalvenor.coordinatesplus.group;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.dalvenor.coordinatesplus.compat.Chat;
import org.dalvenor.coordinatesplus.compat.ChatLinks;
import org.dalvenor.coordinatesplus.compat.Worlds;
import org.dalvenor.coordinatesplus.config.ConfigStore;
import org.dalvenor.coordinatesplus.group.relay.RelayBroker;

/**
 * Owns the client's group session, handles the group commands and reports session events in chat.
 */
public final class GroupController implements GroupSession.Listener {
    private final Minecraft client;
    private final ConfigStore configStore;
    /**
     * Null whenever no group is active, which is why almost every command checks it first.
     */
    private GroupSession session;

    public GroupController(Minecraft client, ConfigStore configStore) {
        this.client = client;
        this.configStore = configStore;
    }

    /**
     * Exposed as an Optional to outside callers such as the member-name suggestions.
     */
    public Optional<GroupSession> session() {
        return Optional.ofNullable(session);
    }

    /** Once per client tick: restore a saved group or tick the active session. */
    public void tick() {
        // With no session, a saved code restarts the group on the first tick that has a player. A
        // saved code that does not parse is ignored and parsed again on every later tick.
        if (session == null) {
            String code = configStore.get().groupCode;
            if (code != null && client.player != null) {
                GroupKey.parseCode(code).ifPresent(this::start);
            }
            return;
        }
        // The session is ticked only while a local player exists, because its position snapshot
        // comes from that player.
        GroupSession.Self self = self();
        if (self != null) {
            session.tick(self, System.currentTimeMillis());
        }
    }

    /** Leaves and closes the live session without forgetting the saved group code. */
    public void suspend() {
        if (session != null) {
            // Leave is called before close so the session can still announce the departure while
            // it is open. The config code is left in place, which lets tick rejoin later.
            session.leave(self(), System.currentTimeMillis());
            session.close();
            session = null;
        }
    }

    // ----- Commands --------------------------------------------------------------

    public void create() {
        LocalPlayer player = client.player;
        if (player == null) {
            return;
        }
        if (session != null) {
            feedback(Component.translatable("text.coordinatesplus.group.error.already_in_group"));
            return;
        }
        // New groups always use the first known relay broker, and the creator becomes leader
        // because their UUID is written into the key.
        start(GroupKey.create(player.getUUID(), RelayBroker.KNOWN.getFirst()));
        // After start the session is non-null, so the key can be read here without a check.
        feedback(Component.translatable("text.coordinatesplus.group.created", session.key().displayId()));
        showInviteCode();
        feedback(Component.translatable("text.coordinatesplus.group.relay_notice",
            session.key().broker().host()).withStyle(ChatFormatting.GRAY));
    }

    public void join(String code) {
        Optional<GroupKey> key = GroupKey.parseCode(code);
        if (key.isEmpty()) {
            feedback(Component.translatable("text.coordinatesplus.group.error.bad_code"));
            return;
        }
        if (session != null) {
            // Groups are compared by relay topic, which derives only from the secret. A code with
            // the same secret therefore counts as the same group even if its leader or broker
            // bytes differ.
            if (session.key().relayTopic().equals(key.get().relayTopic())) {
                feedback(Component.translatable("text.coordinatesplus.group.error.already_in_group"));
                return;
            }
            // Switching groups goes through leave, which clears the saved code and prints the left
            // message before start saves the new code.
            leave();
        }
        start(key.get());
        feedback(Component.translatable("text.coordinatesplus.group.joined", key.get().displayId()));
    }

    public void leave() {
        if (session == null) {
            feedback(Component.translatable("text.coordinatesplus.group.error.not_in_group"));
            return;
        }
        // suspend keeps the saved code, so clearing it here is what stops tick from rejoining
        // after a reconnect.
        suspend();
        configStore.get().groupCode = null;
        configStore.save();
        feedback(Component.translatable("text.coordinatesplus.group.left"));
    }

    public void invite(String playerName) {
        if (session == null) {
            feedback(Component.translatable("text.coordinatesplus.group.error.not_in_group"));
            return;
        }
        // Without a server connection the invite is dropped without any feedback.
        if (client.getConnection() == null) {
            return;
        }
        // The whispered text carries the full code, which is the form offerJoinFromChat looks for.
        Worlds.sendCommand(client, "msg " + playerName + " [CoordinatesPlus] " + session.key().toCode());
        feedback(Component.translatable("text.coordinatesplus.group.invited", playerName));
    }

    public void showInviteCode() {
        if (session == null) {
            feedback(Component.translatable("text.coordinatesplus.group.error.not_in_group"));
            return;
        }
        String code = session.key().toCode();
        MutableComponent link = ChatLinks.copyable(code, Component.translatable("text.coordinatesplus.group.copy_hover"));
        feedback(Component.translatable("text.coordinatesplus.group.code", link));
    }

    public void copyInviteCode() {
        if (session == null) {
            feedback(Component.translatable("text.coordinatesplus.group.error.not_in_group"));
            return;
        }
        client.keyboardHandler.setClipboard(session.key().toCode());
        feedback(Component.translatable("text.coordinatesplus.group.copied"));
    }

    public void kick(String memberName) {
        // The leadership check needs the local player's UUID, so a missing player is reported the
        // same way as not being in a group.
        GroupSession.Self self = self();
        if (session == null || self == null) {
            feedback(Component.translatable("text.coordinatesplus.group.error.not_in_group"));
            return;
        }
        if (!session.key().isLeader(self.uuid())) {
            feedback(Component.translatable("text.coordinatesplus.group.error.not_leader"));
            return;
        }
        // A false result from the session means no member matched the given name.
        if (session.kick(self, memberName, System.currentTimeMillis())) {
            feedback(Component.translatable("text.coordinatesplus.group.kicked", memberName));
        } else {
            feedback(Component.translatable("text.coordinatesplus.group.error.member_not_found", memberName));
        }
    }

    public void list() {
        if (session == null) {
            feedback(Component.translatable("text.coordinatesplus.group.error.not_in_group"));
            return;
        }
        feedback(Component.translatable("text.coordinatesplus.group.info.header",
            session.key().displayId(), statusText(session)));
        if (session.members().isEmpty()) {
            feedback(Component.translatable("text.coordinatesplus.group.info.members_empty"));
            return;
        }
        for (GroupMember member : session.members()) {
            GroupPacket.Location location = member.location();
            // Members with no known location print "?". Locale.ROOT keeps the digits unlocalised.
            String where = location == null
                ? "?"
                : String.format(Locale.ROOT, "%d %d %d (%s)",
                    location.x(), location.y(), location.z(), location.dimension());
            feedback(Component.literal(" " + member.name() + " - " + where)
                .withStyle(ChatFormatting.GRAY));
        }
    }

    public void shareMarker() {
        GroupSession.Self self = self();
        if (session == null || self == null) {
            feedback(Component.translatable("text.coordinatesplus.group.error.not_in_group"));
            return;
        }
        session.shareMarker(self, System.currentTimeMillis());
        feedback(Component.translatable("text.coordinatesplus.group.marker_sent"));
    }

    /** True when a chat message holds a group code for another group and was turned into a clickable join line. */
    public boolean offerJoinFromChat(String message) {
        // Only the first code in the message is considered. The code runs to the next whitespace
        // or the end of the text; for example, "join CP2-abc now" yields "CP2-abc".
        int start = message.indexOf("CP2-");
        if (start < 0) {
            return false;
        }
        int end = start;
        while (end < message.length() && !Character.isWhitespace(message.charAt(end))) {
            end++;
        }
        String code = message.substring(start, end);
        Optional<GroupKey> key = GroupKey.parseCode(code);
        // Codes that do not parse, and codes for the group already joined, return false and leave
        // the message alone.
        if (key.isEmpty() || (session != null && session.key().relayTopic().equals(key.get().relayTopic()))) {
            return false;
        }
        // Clicking runs the same join command a player would type, so it goes through join's
        // checks.
        MutableComponent link = ChatLinks.command("/cpgroup join " + code,
            Component.translatable("text.coordinatesplus.group.invite_click_hover"),
            Component.literal(key.get().displayId()));
        feedback(Component.translatable("text.coordinatesplus.group.invite_received_click", link));
        return true;
    }

    // ----- Events ----------------------------------------------------------------

    @Override
    public void memberJoined(String name) {
        feedback(Component.translatable("text.coordinatesplus.group.member_joined", name)
            .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public void memberLeft(String name) {
        feedback(Component.translatable("text.coordinatesplus.group.member_left", name)
            .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public void markerReceived(GroupMarker marker) {
        // Reads the marker's coordinates directly; the dimension and server id are not shown in
        // the message.
        GroupPacket.Location at = marker.location();
        feedback(Component.translatable("text.coordinatesplus.group.marker_received",
            marker.senderName(), at.x(), at.y(), at.z()));
    }

    @Override
    public void kickedByLeader() {
        // Same steps as leave, but without the not-in-group check, because the session is known to
        // exist when it reports the kick.
        suspend();
        configStore.get().groupCode = null;
        configStore.save();
        feedback(Component.translatable("text.coordinatesplus.group.kicked_you"));
    }

    // ----- Internals -------------------------------------------------------------

    private void start(GroupKey key) {
        // Replaces the reference without closing the old session. Each caller either checks that
        // it is null first or has already left, as join does.
        session = new GroupSession(key, this);
        configStore.get().groupCode = key.toCode();
        configStore.save();
    }

    /** The local player's identity and location, or null when there is no player. */
    private GroupSession.Self self() {
        LocalPlayer player = client.player;
        if (player == null) {
            return null;
        }
        // The server id, dimension and block coordinates are sampled again on every call.
        GroupPacket.Location location = new GroupPacket.Location(
            serverId(), Worlds.dimensionId(player.level()),
            player.getBlockX(), player.getBlockY(), player.getBlockZ());
        return new GroupSession.Self(player.getUUID(), player.getName().getString(), location);
    }

    /**
     * Identifier of the current server: a hash of the lower-cased address with the default port
     * stripped, or of "singleplayer" when there is no server.
     */
    public int serverId() {
        // For example, " Play.Host:25565 " becomes "play.host" and hashes the same as "play.host"
        // typed without a port, while "play.host:25566" keeps its port and hashes differently.
        ServerData server = client.getCurrentServer();
        if (server == null) {
            return "singleplayer".hashCode();
        }
        String address = server.ip.trim().toLowerCase(Locale.ROOT);
        if (address.endsWith(":25565")) {
            address = address.substring(0, address.length() - ":25565".length());
        }
        return address.hashCode();
    }

    /**
     * Builds the translation key from the status constant's name in lower case; a constant named X
     * maps to "...relay.x".
     */
    private static Component statusText(GroupSession session) {
        return Component.translatable(
            "text.coordinatesplus.group.relay." + session.relayStatus().name().toLowerCase(Locale.ROOT));
    }

    /**
     * Messages are shown only to the local player and are prefixed with an aqua "[C+] " tag.
     */
    private void feedback(Component message) {
        Chat.local(
            Component.literal("[C+] ")
                .withStyle(ChatFormatting.AQUA)
                .append(message));
    }
}
