// The packet type of FileRegistry's request.
final class OutgoingPackets {
    /**
     * Made once at class load and shared by every request packet.
     */
    static PacketSpec request = new PacketSpec(42, 16);
}
