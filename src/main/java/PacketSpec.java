// A packet type: its opcode and the size of its fields.
final class PacketSpec {
    int opcode;
    int size;

    /**
     * Stores both values as given; nothing here checks them.
     */
    PacketSpec(int opcode, int size) {
        this.opcode = opcode;
        this.size = size;
    }
}
