// The packet type of event command 1.
final class Messages {
    /**
     * Made once when the class loads and shared by every user.
     */
    static PacketSpec command1Packet = new PacketSpec(21, 12);
}
