// Scales the lightness of a packed HSL colour by scale / 128.
final class HslAdjuster {
    static final int adjust(byte check, int scale, int hsl) {
        // Hue and saturation bits stay, so lightness 100 at scale 64 becomes 50.
        return (hsl & 0xff80) + ((hsl & 0x7f) * scale >> 7);
    }
}
