// Scales the lightness of a packed HSL colour by scale / 128, kept within 2..126.
final class HslAdjuster {
    static final int adjust(byte check, int scale, int hsl) {
        int lightness = (hsl & 0x7f) * scale >> 7;
        if (lightness < 2) {
            lightness = 2;
        } else if (lightness > 126) {
            lightness = 126;
        }
        return (hsl & 0xff80) + lightness;
    }
}
