// Converts the toolkit's texel formats to GL pixel formats.
final class PixelFormats {

    /**
     * Returns the stored glFormat; nothing is computed and check is unused.
     */
    static int convert(MemoryPool format, int check) {
        return format.glFormat;
    }
}
