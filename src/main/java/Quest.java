// The packet type of event command 10.
final class Quest {
    /**
     * Made once at class load and shared by every command 10 packet.
     */
    static PacketSpec command10Packet = new PacketSpec(30, 12);
}
