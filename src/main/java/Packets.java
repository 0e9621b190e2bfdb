// Writes the fields of an object command packet.
final class Packets {
    /**
     * Writes major, minor and config in that order, whatever the parameter order; check is unused.
     */
    static final void write(int minor, ClipboardHelper packet, int major, boolean check, int config) {
        packet.buffer.writeInt(major, -2564);
        packet.buffer.writeInt(minor, -2564);
        packet.buffer.writeInt(config, -2564);
    }
}
