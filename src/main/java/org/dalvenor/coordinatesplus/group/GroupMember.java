package org.dalvenor.coordinatesplus.group;

import java.util.UUID;

/** One remote teammate, as last seen on the relay. */
public record GroupMember(UUID uuid, String name, GroupPacket.Location location, long lastSeenMillis) {}
