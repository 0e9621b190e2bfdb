/**
 * Declares slot storage, key lookup, renderer processing and marker-driven index and offset reads.
 */
interface PacketHandler {

    void store(int slot, BaseRenderer renderer);

    int lookup(int key);

    boolean accept(boolean flag);

    void process(BaseRenderer renderer, int value);

    int readIndex(byte marker);

    void flush(byte marker);

    int readOffset(byte marker);
}
