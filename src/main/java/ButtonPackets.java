// The packet type of event command 4.
final class ButtonPackets {
    /**
     * Static and not final, so any class may replace this spec.
     */
    static PacketSpec command4Packet = new PacketSpec(24, 12);
}
