// The index of a packed HSL colour in ColorTables.hslToRgb.
final class HslPalette {
    static final int toIndex(byte check, int hsl) {
        // Drops bits above 16, keeping the index inside the 65536-entry table.
        return hsl & 0xffff;
    }
}
