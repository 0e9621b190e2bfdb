// The packet type of event command 3.
final class ActionPackets {
    /**
     * Static and not final, so any class may replace this spec.
     */
    static PacketSpec command3Packet = new PacketSpec(23, 12);
}
