package org.dalvenor.coordinatesplus.group.relay;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Minimal MQTT 3.1.1 client over TLS. It implements only the handful of
 * control packets the relay needs — CONNECT, SUBSCRIBE, PUBLISH (QoS 0) and
 * PINGREQ — and waits for no reply other than the CONNACK of the handshake.
 */
final class MqttClient implements AutoCloseable {

    /** How long to wait for the broker to accept the TCP+TLS handshake. */
    private static final int CONNECT_TIMEOUT_MS = 8000;

    /** Largest packet body accepted from the broker. */
    private static final int MAX_PACKET_BYTES = 64 * 1024;

    /**
     * MQTT fixed-header first bytes; SUBSCRIBE is 0x82 because the spec requires flag bits 0010 on
     * that packet type.
     */
    private static final int CONNECT = 0x10;
    private static final int CONNACK = 0x20;
    private static final int PUBLISH = 0x30;
    private static final int SUBSCRIBE = 0x82;
    private static final int SUBACK = 0x90;
    private static final int PINGREQ = 0xC0;
    private static final int DISCONNECT = 0xE0;

    private final Socket socket;

    private final DataInputStream in;

    private final OutputStream out;

    /**
     * Packet identifiers must be non-zero; nextPacketId wraps from 0xFFFF back to 1.
     */
    private int nextPacketId = 1;

    private MqttClient(Socket socket) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = socket.getOutputStream();
    }

    /**
     * Opens a TLS connection and completes the MQTT CONNECT handshake.
     *
     * @param keepAliveSeconds interval after which the broker drops an idle client;
     *     {@link #ping()} must be called at least this often.
     */
    static MqttClient connect(RelayBroker broker, String clientId, int keepAliveSeconds) throws IOException {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
        // The broker's certificate must name the broker's host, as HTTPS checks it.
        SSLParameters parameters = socket.getSSLParameters();
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(parameters);
        try {
            socket.connect(new InetSocketAddress(broker.host(), broker.port()), CONNECT_TIMEOUT_MS);
            // Read timeout is 1.5 × keep-alive (45 s for 30 s); a silent broker makes readLoop
            // throw, and the connection is rebuilt.
            socket.setSoTimeout(keepAliveSeconds * 1500);
            MqttClient client = new MqttClient(socket);
            client.sendConnect(clientId, keepAliveSeconds);
            client.expectConnack();
            return client;
        } catch (IOException | RuntimeException e) {
            // Closes the socket on any failure, including a refused CONNACK, so a half-open TLS
            // socket is never leaked.
            socket.close();
            throw e;
        }
    }

    /** Subscribes at QoS 0. The SUBACK is not waited for; a refused topic simply never delivers. */
    void subscribe(String topic) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeShort(body, nextPacketId());
        writeString(body, topic);
        body.write(0); // Request QoS 0.
        writePacket(SUBSCRIBE, body.toByteArray());
    }

    /** Publishes one sealed packet on QoS 0 (fire-and-forget). */
    void publish(String topic, byte[] payload) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeString(body, topic);
        body.writeBytes(payload);
        writePacket(PUBLISH, body.toByteArray());
    }

    void ping() throws IOException {
        writePacket(PINGREQ, new byte[0]);
    }

    /**
     * Reads packets until the socket closes or errors out, handing each received
     * PUBLISH to {@code onMessage} as (topic, payload). Blocks the calling thread.
     */
    void readLoop(BiConsumer<String, byte[]> onMessage) throws IOException {
        while (!socket.isClosed()) {
            int header = in.readUnsignedByte();
            byte[] body = readBody();
            // Only the top four bits name the type; the low bits of PUBLISH carry DUP, QoS and
            // RETAIN.
            if ((header & 0xF0) == PUBLISH) {
                handlePublish(header, body, onMessage);
            }
            // PINGRESP, SUBACK and the rest carry nothing a QoS-0 client acts on.
        }
    }

    @Override
    public void close() {
        try {
            writePacket(DISCONNECT, new byte[0]);
        } catch (IOException ignored) {
            // Best-effort goodbye; the socket is closed either way.
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // Already closed or broken; nothing left to do.
        }
    }

    private void handlePublish(int header, byte[] body, BiConsumer<String, byte[]> onMessage) throws IOException {
        if (body.length < 2) {
            throw new IOException("Malformed MQTT PUBLISH");
        }
        // Topic length is a big-endian 16-bit prefix; e.g. bytes 0x00 0x05 give a five-byte topic
        // starting at offset 2.
        int topicLength = (body[0] & 0xFF) << 8 | (body[1] & 0xFF);
        int offset = 2 + topicLength;
        int qos = (header >> 1) & 0x03;
        if (qos > 0) {
            offset += 2; // Packet identifier, present only for QoS 1/2.
        }
        // Rejects a topic length or packet id running past the body, so copying below never goes
        // out of bounds.
        if (offset > body.length) {
            throw new IOException("Malformed MQTT PUBLISH");
        }
        String topic = new String(body, 2, topicLength, StandardCharsets.UTF_8);
        byte[] payload = new byte[body.length - offset];
        System.arraycopy(body, offset, payload, 0, payload.length);
        onMessage.accept(topic, payload);
    }

    private void sendConnect(String clientId, int keepAliveSeconds) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeString(body, "MQTT");   // Protocol name.
        body.write(0x04);            // Protocol level 4 = MQTT 3.1.1.
        // Bit 1 set is clean session; zero username, password and will flags mean the client id is
        // the last field.
        body.write(0x02);            // Flags: clean session only. No credentials.
        writeShort(body, keepAliveSeconds);
        writeString(body, clientId);
        writePacket(CONNECT, body.toByteArray());
    }

    private void expectConnack() throws IOException {
        int header = in.readUnsignedByte();
        byte[] body = readBody();
        if (header != CONNACK || body.length < 2) {
            throw new IOException("Unexpected reply to CONNECT: 0x" + Integer.toHexString(header));
        }
        // Byte 1 of the CONNACK is the return code; byte 0 holds the session-present flag.
        int returnCode = body[1];
        if (returnCode != 0) {
            throw new IOException("Broker refused the connection, code " + returnCode);
        }
    }

    private byte[] readBody() throws IOException {
        int length = 0;
        int multiplier = 1;
        int digit;
        do {
            digit = in.readUnsignedByte();
            length += (digit & 0x7F) * multiplier;
            multiplier *= 128;
            // The length prefix has at most four bytes; a continuation bit on the fourth byte is
            // rejected here.
            if (multiplier > 128 * 128 * 128) {
                throw new IOException("Malformed MQTT length");
            }
        } while ((digit & 0x80) != 0);
        // Caps the allocation so a hostile length prefix cannot request a huge buffer.
        if (length > MAX_PACKET_BYTES) {
            throw new IOException("MQTT packet too large: " + length);
        }
        byte[] body = new byte[length];
        in.readFully(body);
        return body;
    }

    /**
     * Synchronized because publishes run on separate virtual threads alongside the pinger; without
     * it their bytes could interleave on the socket.
     */
    private synchronized void writePacket(int header, byte[] body) throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream(body.length + 5);
        packet.write(header);
        int remaining = body.length;
        // Seven bits per byte, low bits first, high bit marks continuation; e.g. 200 is written as
        // 0xC8 0x01.
        do { // Variable-length "remaining length" encoding.
            int digit = remaining % 128;
            remaining /= 128;
            packet.write(remaining > 0 ? digit | 0x80 : digit);
        } while (remaining > 0);
        packet.writeBytes(body);
        out.write(packet.toByteArray());
        out.flush();
    }

    private synchronized int nextPacketId() {
        int id = nextPacketId;
        nextPacketId = nextPacketId == 0xFFFF ? 1 : nextPacketId + 1;
        return id;
    }

    private static void writeString(ByteArrayOutputStream out, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeShort(out, bytes.length);
        out.writeBytes(bytes);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }
}
