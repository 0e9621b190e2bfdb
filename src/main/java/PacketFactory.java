// Creates outgoing packets: a packet from the pool (or a new one) with its opcode written, ciphered when there is a cipher.
final class PacketFactory {
    static final ClipboardHelper create(int check, PacketCipher cipher, PacketSpec type) {
        ClipboardHelper packet;
        if (PoolState.size > 0) {
            packet = HelperPool.entries[--PoolState.size];
            // Clears the slot so the pool no longer refers to the packet it handed out.
            HelperPool.entries[PoolState.size] = null;
        } else {
            packet = new ClipboardHelper();
        }
        if (packet.buffer == null)
            packet.buffer = new Buffer(256);
        // A reused buffer keeps its old bytes, and resetting position makes the writes start over
        // them.
        packet.buffer.position = 0;
        // Without a cipher the opcode is written unchanged.
        packet.buffer.writeByte(type.opcode + (cipher != null ? cipher.nextKey() : 0), check);
        return packet;
    }
}
