// The packet type of event command 9.
final class Trade {
    static PacketSpec command9Packet = new PacketSpec(29, 12);
}
