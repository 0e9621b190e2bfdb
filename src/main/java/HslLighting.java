// The lighting of blended ground colours: their lightness scaled as HslAdjuster does.
final class HslLighting {
    static final int adjust(int scale, int check, int hsl) {
        return HslAdjuster.adjust((byte) 0, scale, hsl);
    }
}
