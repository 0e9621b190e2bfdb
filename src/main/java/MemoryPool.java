// A texel format of the toolkits, as its GL format.
final class MemoryPool {
    static PacketSpec command2Packet = new PacketSpec(22, 12);
    final int glFormat;

    MemoryPool(int glFormat) {
        this.glFormat = glFormat;
    }
}
