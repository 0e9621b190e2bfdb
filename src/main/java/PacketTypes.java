// Packet types: the value packet of MessageTag and the music track request.
final class PacketTypes {
    /**
     * Both are made once at class load and shared by every packet of their type.
     */
    static PacketSpec current = new PacketSpec(40, 4);
    static PacketSpec trackRequest = new PacketSpec(41, 4);
}
