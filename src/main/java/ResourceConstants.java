// The zlib-compressed pattern of 16 slices of 128 x 128 luminance texels (slice l: all bytes l * 16 + 8).
final class ResourceConstants {
    /**
     * Built once when the class loads and shared by every user.
     */
    static final byte[] pattern = CompressedData.deflate(128 * 128, 8, 16);
}
