// The packet type of event command 5.
final class Commands {
    /**
     * Created once when the class loads, and every use shares this instance.
     */
    static PacketSpec command5Packet = new PacketSpec(25, 12);
}
