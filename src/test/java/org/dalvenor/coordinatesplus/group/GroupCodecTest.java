/*
 * Checks group codes and sealed, encoded packets without any network. Codes must round-trip to the
 * same topic, leader and broker, and a changed prefix or length is refused. Sealed bytes open only
 * with their own key and only when unchanged. Each packet type survives encode then decode, and
 * changed or shortened bytes decode to empty.
 */
package org.dalvenor.coordinatesplus.group;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import org.dalvenor.coordinatesplus.group.GroupPacket.*;
import org.dalvenor.coordinatesplus.group.relay.RelayBroker;
import org.junit.jupiter.api.Test;

class GroupCodecTest {
    private static GroupKey newKey() {
        // The second known broker rather than the first, so a code that fell back to the first
        // would fail the round trip.
        return GroupKey.create(UUID.randomUUID(), RelayBroker.KNOWN.get(1));
    }

    @Test
    void codeRoundTripKeepsGroupIdentity() {
        GroupKey key = newKey();
        GroupKey back = GroupKey.parseCode(key.toCode()).orElseThrow();
        assertEquals(List.of(key.relayTopic(), key.leader(), key.broker()),
                List.of(back.relayTopic(), back.leader(), back.broker()));
    }

    @Test
    void malformedCodesAreRefused() {
        String code = newKey().toCode();
        // The same body with another prefix.
        assertEquals(Optional.empty(), GroupKey.parseCode("CP1-" + code.substring(4)));
        assertEquals(Optional.empty(), GroupKey.parseCode(code.substring(0, code.length() - 4)));
        // Four characters cut, or swapped for characters outside URL-safe Base64.
        assertEquals(Optional.empty(), GroupKey.parseCode(code.substring(0, code.length() - 4) + "!!!!"));
    }

    @Test
    void unknownBrokerIndexFallsBackToFirstKnown() {
        // 33 raw bytes with the last set to 7, encoded the way a code is: the prefix plus URL-safe
        // Base64 without padding.
        byte[] raw = new byte[33];
        raw[32] = 7;
        String code = "CP2-" + Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
        // Parsing still succeeds and yields the first known broker.
        assertEquals(RelayBroker.KNOWN.getFirst(), GroupKey.parseCode(code).orElseThrow().broker());
    }

    @Test
    void sealedPayloadOpensOnlyForItsGroupAndUntouched() {
        GroupKey key = newKey();
        byte[] sealed = key.seal(new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, key.open(sealed).orElseThrow());
        // Another group's key cannot open it.
        assertEquals(Optional.empty(), newKey().open(sealed));
        // Flipping one bit at index 12 makes open refuse the whole payload.
        sealed[12] ^= 1;
        assertEquals(Optional.empty(), key.open(sealed));
    }

    @Test
    void everyPacketTypeRoundTrips() {
        UUID s = UUID.randomUUID();
        Location at = new Location(3, "minecraft:the_nether", -5, 64, 900);
        for (GroupPacket p : List.of(new Hello(s, 1L, "Ann"), new Position(s, 2L, "Ann", at),
                new Marker(s, 3L, "Bob", at), new Bye(s, 4L), new Kick(s, 5L, UUID.randomUUID()))) {
            // Equality with the original shows that decode rebuilt the same packet.
            assertEquals(Optional.of(p), GroupPacket.decode(p.encode()));
        }
    }

    @Test
    void foreignOrDamagedPacketsDecodeToEmpty() {
        byte[] data = new Kick(UUID.randomUUID(), 1L, UUID.randomUUID()).encode();
        byte[] otherVersion = data.clone(), unknownType = data.clone();
        // Setting the first byte to 3 or the second to 5, or cutting the last byte, must each give
        // empty rather than an exception.
        otherVersion[0] = 3;
        unknownType[1] = 5;
        assertEquals(Optional.empty(), GroupPacket.decode(otherVersion));
        assertEquals(Optional.empty(), GroupPacket.decode(unknownType));
        assertEquals(Optional.empty(), GroupPacket.decode(Arrays.copyOf(data, data.length - 1)));
    }
}
