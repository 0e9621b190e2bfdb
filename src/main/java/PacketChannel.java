/**
 * Abstract packet source whose subclasses poll for the next Packet, report readiness, reset and
 * close.
 */
abstract class PacketChannel {

    abstract Packet poll(int value);

    abstract void reset(int value);

    abstract void close(byte value);

    abstract boolean isReady(int first, int second);

    public PacketChannel() {
    }
}
