/**
 * An abstract font renderer that adds a static array of seven strings.
 */
abstract class GlyphBatch extends FontRenderer {
    static String[] names = {"", "", "", "", "", "", ""};

    GlyphBatch(BaseRenderer renderer, GlyphMetrics metrics) {
        super(renderer, metrics);
    }
}
