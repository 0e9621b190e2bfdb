/**
 * An abstract font renderer that only passes its arguments on to FontRenderer.
 */
abstract class GlyphRenderer extends FontRenderer {
    GlyphRenderer(BaseRenderer renderer, GlyphMetrics metrics) {
        super(renderer, metrics);
    }
}
