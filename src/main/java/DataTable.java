// The zlib-compressed pattern of 16 layers of 128 x 128 luminance-alpha texels (layer l: all bytes 255 - l * 17).
final class DataTable {
    /**
     * Each layer is 32768 bytes, 524288 raw in all, and layer 15 is 255 - 15 * 17 = 0.
     */
    static final byte[] pattern = CompressedData.deflate(2 * 128 * 128, 255, -17);
}
