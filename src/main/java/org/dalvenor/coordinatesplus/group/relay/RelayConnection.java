package org.dalvenor.coordinatesplus.group.relay;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps a live MQTT subscription for one group's relay topic, reconnecting with
 * exponential backoff. It owns the socket and the receive queue; the game thread
 * only publishes (fire-and-forget) and drains — it never blocks on the network.
 */
public final class RelayConnection implements AutoCloseable {

    public enum Status { CONNECTING, ONLINE, OFFLINE }

    private static final Logger LOGGER = LoggerFactory.getLogger("coordinates-plus/relay");

    /** Keep-alive announced to the broker; pings are sent at half this interval. */
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final long MAX_BACKOFF_MS = TimeUnit.SECONDS.toMillis(60);

    /** Packets buffered before older ones are dropped. */
    private static final int MAX_QUEUED_PAYLOADS = 512;

    private final RelayBroker broker;
    private final String topic;
    private final String clientId;
    private final Queue<byte[]> received = new ConcurrentLinkedQueue<>();
    private final AtomicReference<MqttClient> client = new AtomicReference<>();
    private final Thread worker;

    private volatile Status status = Status.CONNECTING;
    private volatile boolean closed;

    /** Writes the publishes one at a time, in the order they were made. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(Thread.ofVirtual().factory());

    public RelayConnection(RelayBroker broker, String topic) {
        this.broker = broker;
        this.topic = topic;
        // A random id per connection avoids two clients sharing one id, which would make the
        // broker drop the older session.
        this.clientId = "cplus-" + HexFormat.of().formatHex(randomBytes(8));
        this.worker = Thread.ofVirtual().name("CoordinatesPlus relay").unstarted(this::run);
        this.worker.start();
    }

    public Status status() {
        return status;
    }

    public RelayBroker broker() {
        return broker;
    }

    /** Publishes a sealed packet. Safe to call from the game thread; silently no-ops while offline. */
    public void publish(byte[] payload) {
        MqttClient current = client.get();
        if (current == null) {
            return; // Offline: drop.
        }
        // Each publish runs on the sender's virtual thread so the game thread never blocks on a
        // socket write; they go out in order, so a goodbye is never overtaken by a position.
        sender.execute(() -> {
            try {
                current.publish(topic, payload);
            } catch (IOException e) {
                LOGGER.debug("Relay publish failed", e);
            }
        });
    }

    /** Drains every received packet into {@code consumer} on the caller's (game) thread. */
    public void drain(Consumer<byte[]> consumer) {
        byte[] payload;
        while ((payload = received.poll()) != null) {
            consumer.accept(payload);
        }
    }

    @Override
    public void close() {
        // The publishes already made are written first, so a goodbye goes out before the socket
        // closes.
        sender.shutdown();
        try {
            sender.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Locked with the worker's hand-over, so a client it connects meanwhile is either closed
        // below or never handed over.
        synchronized (this) {
            closed = true;
            status = Status.OFFLINE;
        }
        // Clearing the reference first makes later publish calls drop their packets instead of
        // writing to a closing socket.
        MqttClient current = client.getAndSet(null);
        if (current != null) {
            current.close();
        }
        worker.interrupt();
    }

    private void run() {
        long backoffMs = TimeUnit.SECONDS.toMillis(1);
        while (!closed) {
            // try-with-resources closes the client, sending DISCONNECT, whenever the read loop
            // ends for any reason.
            try (MqttClient connected = MqttClient.connect(broker, clientId, KEEP_ALIVE_SECONDS)) {
                connected.subscribe(topic);
                // The client is published only after the subscribe is written, so no packet goes
                // out before this client is subscribed; after close it is not published at all.
                synchronized (this) {
                    if (closed) {
                        return;
                    }
                    client.set(connected);
                    status = Status.ONLINE;
                }
                backoffMs = TimeUnit.SECONDS.toMillis(1); // A successful connect resets the back-off.

                // Keep the connection alive in the background while we read.
                Thread pinger = Thread.ofVirtual().start(() -> pingUntilClosed(connected));
                try {
                    connected.readLoop((ignoredTopic, payload) -> enqueue(payload));
                } finally {
                    pinger.interrupt();
                    // compareAndSet leaves the field alone if close has already cleared it.
                    client.compareAndSet(connected, null);
                }
            } catch (IOException e) {
                if (!closed) {
                    LOGGER.debug("Relay connection to {} lost", broker.host(), e);
                }
            }
            if (closed) {
                return;
            }
            status = Status.OFFLINE;
            try {
                Thread.sleep(backoffMs);
            } catch (InterruptedException e) {
                // An interrupt during backoff comes from close, so the worker exits.
                return;
            }
            // Backoff doubles per failure: 1, 2, 4 … seconds, capped at 60.
            backoffMs = Math.min(backoffMs * 2, MAX_BACKOFF_MS);
            synchronized (this) {
                if (!closed) {
                    status = Status.CONNECTING;
                }
            }
        }
    }

    private void pingUntilClosed(MqttClient connected) {
        try {
            while (!closed) {
                // Pings every 15 s, half the keep-alive, so the broker always sees traffic in
                // time.
                Thread.sleep(TimeUnit.SECONDS.toMillis(KEEP_ALIVE_SECONDS / 2));
                connected.ping();
            }
        } catch (InterruptedException | IOException ignored) {
            // The reader notices the dead socket and reconnects; nothing more to do here.
        }
    }

    private void enqueue(byte[] payload) {
        received.add(payload);
        // Bound memory: a hostile or broken stream must not grow the queue forever.
        while (received.size() > MAX_QUEUED_PAYLOADS) {
            received.poll();
        }
    }

    private static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
