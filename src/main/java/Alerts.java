// The packet type of event command 7.
final class Alerts {
    /**
     * Static and not final, so any class may replace this spec.
     */
    static PacketSpec command7Packet = new PacketSpec(27, 12);
}
