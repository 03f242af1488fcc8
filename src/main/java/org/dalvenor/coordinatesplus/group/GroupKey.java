package org.dalvenor.coordinatesplus.group;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.dalvenor.coordinatesplus.group.relay.RelayBroker;

/**
 * The shareable identity of a group. The AES key, the leader and the relay broker fit in a single
 * short code. Anyone holding the code can read the group's locations; treat it like a password.
 */
public record GroupKey(byte[] secret, UUID leader, RelayBroker broker) {
    private static final String CODE_PREFIX = "CP2-";

    /**
     * Code layout is secret (16), leader UUID (16), broker index (1): 33 bytes, which Base64
     * renders as 44 characters.
     */
    private static final int SECRET_BYTES = 16; // AES-128
    private static final int NONCE_BYTES = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static GroupKey create(UUID leader, RelayBroker broker) {
        byte[] secret = new byte[SECRET_BYTES];
        RANDOM.nextBytes(secret);
        return new GroupKey(secret, leader, broker);
    }

    /** Parses a shared code such as {@code CP2-x8f3k...}. Returns empty for anything unrecognised. */
    public static Optional<GroupKey> parseCode(String code) {
        // Surrounding whitespace is tolerated, but the prefix is case-sensitive.
        String trimmed = code.trim();
        if (!trimmed.startsWith(CODE_PREFIX)) {
            return Optional.empty();
        }
        try {
            // Both padded and unpadded URL-safe Base64 are accepted by the decoder.
            ByteBuffer buffer = ByteBuffer.wrap(
                Base64.getUrlDecoder().decode(trimmed.substring(CODE_PREFIX.length())));
            // Any length other than exactly 33 bytes is rejected before fields are read.
            if (buffer.remaining() != SECRET_BYTES + 16 + 1) {
                return Optional.empty();
            }
            byte[] secret = new byte[SECRET_BYTES];
            buffer.get(secret);
            UUID leader = new UUID(buffer.getLong(), buffer.getLong());
            // How an unknown index is handled depends on RelayBroker.byIndex.
            RelayBroker broker = RelayBroker.byIndex(buffer.get());
            return Optional.of(new GroupKey(secret, leader, broker));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /** Renders the code to hand to teammates. Stable for a group's lifetime. */
    public String toCode() {
        ByteBuffer buffer = ByteBuffer.allocate(SECRET_BYTES + 16 + 1);
        buffer.put(secret);
        buffer.putLong(leader.getMostSignificantBits()).putLong(leader.getLeastSignificantBits());
        buffer.put((byte) broker.index());
        return CODE_PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(buffer.array());
    }

    /** A short, human-friendly label shown in chat feedback. */
    public String displayId() {
        // The first 3 digest bytes give 6 hex characters, so different groups may share a label.
        return HexFormat.of().formatHex(digest("display"), 0, 3).toUpperCase(Locale.ROOT);
    }

    /**
     * The relay topic of this group. Derived from the secret so that two groups on the
     * same broker never share a topic.
     */
    public String relayTopic() {
        // The first 16 digest bytes give 32 hex characters after the versioned prefix.
        return "coordinatesplus/v2/" + HexFormat.of().formatHex(digest("topic"), 0, 16);
    }

    /** Encrypts a payload. Output is {@code nonce || ciphertext || tag}. */
    public byte[] seal(byte[] plaintext) {
        try {
            // A fresh random 96-bit nonce per message; GCM must never reuse a nonce under one key.
            byte[] nonce = new byte[NONCE_BYTES];
            RANDOM.nextBytes(nonce);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, nonce);
            byte[] sealed = cipher.doFinal(plaintext);
            return ByteBuffer.allocate(NONCE_BYTES + sealed.length)
                .put(nonce).put(sealed).array();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES-GCM is unavailable", e);
        }
    }

    /** Decrypts a payload. Empty means it was not produced by this group (wrong key or corrupted). */
    public Optional<byte[]> open(byte[] sealed) {
        // Input no longer than the nonce cannot hold any ciphertext or tag.
        if (sealed.length <= NONCE_BYTES) {
            return Optional.empty();
        }
        try {
            byte[] nonce = Arrays.copyOf(sealed, NONCE_BYTES);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, nonce);
            // A failed tag check throws, so tampered or foreign data comes back empty instead of
            // as garbage.
            return Optional.of(cipher.doFinal(sealed, NONCE_BYTES, sealed.length - NONCE_BYTES));
        } catch (GeneralSecurityException e) {
            return Optional.empty();
        }
    }

    public boolean isLeader(UUID player) {
        return leader.equals(player);
    }

    private Cipher cipher(int mode, byte[] nonce) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
        return cipher;
    }

    /** Domain-separated derivation so the topic and display id reveal nothing about each other. */
    private byte[] digest(String purpose) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // The purpose prefix separates the topic and display derivations from the same secret.
            sha.update(("coordinatesplus:" + purpose + ":").getBytes(StandardCharsets.UTF_8));
            return sha.digest(secret);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("SHA-256 is unavailable", e);
        }
    }
}
