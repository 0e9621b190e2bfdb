/**
 * Reallocates CircleCache.spans with radius + 1 entries when it is missing, too short, or shrink
 * is set.
 */
final class SpanTable {
    static final void ensure(int radius, boolean shrink) {
        if (CircleCache.spans == null || CircleCache.spans.length <= radius || shrink) {
            CircleCache.spans = new int[radius + 1];
        }
    }
}
