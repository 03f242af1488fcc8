package org.dalvenor.coordinatesplus.group;

/** A marker a teammate explicitly shared. */
public record GroupMarker(String senderName, GroupPacket.Location location, long receivedAtMillis) {}
