/**
 * Returns a FaultyItem for a numeric font id.
 */
interface GlyphProvider {
    FaultyItem lookupFont(int id);
}
