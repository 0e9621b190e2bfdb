// The packet type of event command 8.
final class Chat {
    /**
     * Static and not final, so any class may replace this spec.
     */
    static PacketSpec command8Packet = new PacketSpec(28, 12);
}
