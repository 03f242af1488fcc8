/*
 * Defines the five message kinds a group exchanges and their binary form. encode writes a shared
 * header of format version, type id, sender UUID as two longs and send time, then the fields for
 * that kind; decode reads them back in the same order. The layout exists only as that shared order
 * between the two methods and the matching type numbers in typeId and decode. Peers that write a
 * different FORMAT_VERSION ignore each other, because decode returns empty on any version
 * mismatch.
 */
package org.dalvenor.coordinatesplus.group;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Optional;
import java.util.UUID;

/**
 * Messages a group session exchanges over the relay, in a versioned binary format.
 */
public sealed interface GroupPacket permits GroupPacket.Hello, GroupPacket.Position, GroupPacket.Marker,
        GroupPacket.Bye, GroupPacket.Kick {
    /**
     * Written as one byte and read back as unsigned, so only values 0 to 255 survive a round trip.
     */
    int FORMAT_VERSION = 2;

    /** Announces the sender by name. */
    record Hello(UUID sender, long sentAtMillis, String name) implements GroupPacket {}

    /** Publication of the sender's current location. */
    record Position(UUID sender, long sentAtMillis, String name, Location location) implements GroupPacket {}

    /** Explicit "look at this spot" - a single marker, not part of the position stream. */
    record Marker(UUID sender, long sentAtMillis, String name, Location location) implements GroupPacket {}

    /** The sender leaving the group. */
    record Bye(UUID sender, long sentAtMillis) implements GroupPacket {}

    /** The leader removing a member from the group. */
    record Kick(UUID sender, long sentAtMillis, UUID target) implements GroupPacket {}

    /** Where a player is. {@code serverId} identifies the server the player is on. */
    record Location(int serverId, String dimension, int x, int y, int z) {}

    /**
     * Every kind carries these two values, which is what lets encode write the header before
     * switching on the type.
     */
    UUID sender();
    long sentAtMillis();

    default byte[] encode() {
        // 96 is only the starting capacity; the stream grows to fit long names.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(96);
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            // The header is 26 bytes: 1 for the version, 1 for the type, 16 for the UUID and 8 for
            // the time.
            out.writeByte(FORMAT_VERSION);
            out.writeByte(typeId(this));
            out.writeLong(sender().getMostSignificantBits());
            out.writeLong(sender().getLeastSignificantBits());
            out.writeLong(sentAtMillis());
            switch (this) {
                // writeUTF writes a 2-byte length and then modified UTF-8, so a name longer than
                // 65535 encoded bytes throws; that error surfaces as the UncheckedIOException
                // below.
                case Hello hello -> out.writeUTF(hello.name());
                case Position position -> {
                    out.writeUTF(position.name());
                    writeLocation(out, position.location());
                }
                case Marker marker -> {
                    out.writeUTF(marker.name());
                    writeLocation(out, marker.location());
                }
                // Bye carries only the header.
                case Bye ignored -> {
                }
                case Kick kick -> {
                    out.writeLong(kick.target().getMostSignificantBits());
                    out.writeLong(kick.target().getLeastSignificantBits());
                }
            }
        } catch (IOException e) {
            // The stream writes to memory, so an IOException here comes from writeUTF rejecting an
            // over-long string.
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** Empty for unknown versions or malformed input; callers treat that as "not ours" and ignore it. */
    static Optional<GroupPacket> decode(byte[] data) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            // Read unsigned to match how writeByte stored the small positive version number.
            if (in.readUnsignedByte() != FORMAT_VERSION) {
                return Optional.empty();
            }
            int type = in.readUnsignedByte();
            UUID sender = new UUID(in.readLong(), in.readLong());
            long sentAt = in.readLong();
            // Unknown type ids become null and therefore empty. Bytes left after the last expected
            // field are not checked and are ignored.
            return Optional.ofNullable(switch (type) {
                case 0 -> new Hello(sender, sentAt, in.readUTF());
                case 1 -> new Position(sender, sentAt, in.readUTF(), readLocation(in));
                case 2 -> new Marker(sender, sentAt, in.readUTF(), readLocation(in));
                case 3 -> new Bye(sender, sentAt);
                case 4 -> new Kick(sender, sentAt, new UUID(in.readLong(), in.readLong()));
                default -> null;
            });
        } catch (IOException e) {
            // Cut-off input makes a read throw EOFException, an IOException, so truncated data
            // returns empty instead of escaping as an exception.
            return Optional.empty();
        }
    }

    /**
     * These numbers must match the cases in decode, or packets would be read back as the wrong
     * kind.
     */
    private static int typeId(GroupPacket packet) {
        return switch (packet) {
            case Hello ignored -> 0;
            case Position ignored -> 1;
            case Marker ignored -> 2;
            case Bye ignored -> 3;
            case Kick ignored -> 4;
        };
    }

    /**
     * Location layout: server id as an int, dimension as a length-prefixed string, then x, y and z
     * as ints; readLocation relies on this exact order.
     */
    private static void writeLocation(DataOutputStream out, Location location) throws IOException {
        out.writeInt(location.serverId());
        out.writeUTF(location.dimension());
        out.writeInt(location.x());
        out.writeInt(location.y());
        out.writeInt(location.z());
    }

    private static Location readLocation(DataInputStream in) throws IOException {
        return new Location(in.readInt(), in.readUTF(), in.readInt(), in.readInt(), in.readInt());
    }
}
