// The faces of one map region on an upper floor, in the order they were read.
final class TileStack extends DrawQueue {

    // Packs hue, saturation and lightness (each 0..255) into 6, 3 and 7 bits.
    static final int packHsl(int hue, int check, int saturation, int lightness) {
        // All three at 255 give 63 << 10 | 7 << 7 | 127 = 0xFFFF, so the result fits in 16 bits.
        return (hue >> 2) << 10 | (saturation >> 5) << 7 | lightness >> 1;
    }
}
