/**
 * Base for fonts whose subclasses draw single glyphs. It measures and lays out strings from the
 * per-character advances in the shared metrics. Each character is cut to its low byte, so advances
 * needs 256 entries.
 */
abstract class FontRenderer {
    GlyphMetrics metrics;

    FontRenderer(BaseRenderer renderer, GlyphMetrics metrics) {
        this.metrics = metrics;
    }

    abstract void drawGlyph(char c, int x, int y, int color, boolean useColor);

    abstract void drawGlyph(char c, int x, int y, int color, boolean useColor, MixSource mask, int maskX, int maskY);

    final int stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += metrics.advances[text.charAt(i) & 0xff];
        }
        return width;
    }

    // Draws the string glyph by glyph; a shadow colour of -1 draws no shadow.
    final void drawString(String text, int x, int y, int color, int shadowColor, MixSource mask, int maskX, int maskY) {
        for (int i = 0; i < text.length(); i++) {
            // The low-byte mask keeps the index in 0..255, and the same value is used both to draw
            // the glyph and to advance the pen.
            char c = (char) (text.charAt(i) & 0xff);
            if (shadowColor != -1) {
                // The shadow sits one pixel down and right and is drawn first, so the main glyph
                // covers it.
                drawGlyph(c, x + 1, y + 1, shadowColor, true, mask, maskX, maskY);
            }
            drawGlyph(c, x, y, color, true, mask, maskX, maskY);
            x += metrics.advances[c];
        }
    }
}
