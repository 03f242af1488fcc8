package org.dalvenor.coordinatesplus.group.relay;

import java.util.List;

/**
 * A public MQTT broker used for group relay. Coordinates+ runs no server of its
 * own; clients simply meet at a shared broker over MQTT with TLS. Any client in a
 * group must point at the <em>same</em> broker, so the choices are kept in
 * {@link #KNOWN}. Everything sent to a broker is sealed with the group key.
 *
 * @param host broker hostname
 * @param port TLS port
 */
public record RelayBroker(String host, int port) {

    /** Brokers that can be selected by index. */
    public static final List<RelayBroker> KNOWN = List.of(
            new RelayBroker("broker.hivemq.com", 8883),
            new RelayBroker("broker.emqx.io", 8883)
    );

    /** Returns the configured broker for {@code index}, falling back to the first. */
    public static RelayBroker byIndex(int index) {
        // Out-of-range indexes, including negatives, fall back to the first broker rather than
        // failing.
        return index >= 0 && index < KNOWN.size() ? KNOWN.get(index) : KNOWN.getFirst();
    }

    /** Index of this broker within {@link #KNOWN}, or -1 when it is not a known one. */
    public int index() {
        // Record equality compares host and port, so an equal broker built elsewhere still finds
        // its index.
        return KNOWN.indexOf(this);
    }
}
