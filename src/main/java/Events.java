/**
 * Holds the packet spec of event command 6 and one pending Runnable.
 */
final class Events {
    static PacketSpec command6Packet = new PacketSpec(26, 12);
    static Runnable pendingEvent;
}
