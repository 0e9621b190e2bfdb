// The zlib-compressed pattern of 16 layers of 128 x 128 luminance-alpha texels (layer l: all bytes l * 17).
final class TextureData {
    static final byte[] pattern = CompressedData.deflate(2 * 128 * 128, 0, 17);
}
