/*
 * Collects outgoing packets in a 4096-byte buffer and writes them to the transport. queue copies
 * each packet in, flushing first when it would not fit, and send queues then flushes at once.
 */
import java.io.IOException;

// The connection to the game server: outgoing packets queued and written on the Transport; the incoming packet.
final class Connection {
    Transport transport;
    PacketCipher outCipher;
    Buffer inBuffer = new Buffer(4096);
    int packetLength;
    private final Buffer outBuffer = new Buffer(4096);

    Connection(Transport transport) {
        this.transport = transport;
        // The out cipher is made only when seeds are set; otherwise it stays null.
        if (SeedHolder.seeds != null)
            outCipher = new PacketCipher(SeedHolder.seeds);
    }

    final void queue(byte check, ClipboardHelper packet) {
        if (outBuffer.position + packet.buffer.position > outBuffer.buffer.length)
            flush();
        System.arraycopy(packet.buffer.buffer, 0, outBuffer.buffer, outBuffer.position, packet.buffer.position);
        outBuffer.position += packet.buffer.position;
        // Returned to its pool only after its bytes have been copied out.
        packet.returnToPool((byte) 0);
    }

    final void send(byte check, ClipboardHelper packet) {
        queue(check, packet);
        flush();
    }

    final void flush() {
        try {
            transport.write(0, 0, outBuffer.position, outBuffer.buffer);
            transport.flush(0);
            // The buffer is rewound only after a successful write; if the write throws, the queued
            // bytes stay in place.
            outBuffer.position = 0;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
