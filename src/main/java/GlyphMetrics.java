// The layout of a font: how far the pen moves after each glyph.
final class GlyphMetrics {
    /**
     * Indexed by the low byte of each character, so it needs 256 entries.
     */
    int[] advances;

    GlyphMetrics(int[] advances) {
        this.advances = advances;
    }
}
