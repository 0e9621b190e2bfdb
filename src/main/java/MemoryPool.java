// A texel format of the toolkits, as its GL format.
final class MemoryPool {
    static PacketSpec command2Packet = new PacketSpec(22, 12);
    final int glFormat;
    // Bytes a texel: 1 for alpha and luminance, 2 for luminance-alpha, 4 for ARGB.
    final int pixelSize;

    MemoryPool(int glFormat) {
        this.glFormat = glFormat;
        // 6410, 6406 and 6409 are the GL luminance-alpha, alpha and luminance formats. Every other
        // format counts as 4 bytes.
        pixelSize = glFormat == 6410 ? 2 : glFormat == 6406 || glFormat == 6409 ? 1 : 4;
    }
}
