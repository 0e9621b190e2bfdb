/**
 * Holds per-level overrides and four values; resolve returns the override for a level, or null
 * when the level is out of range.
 */
final class TrackNode {
    TrackNode[] overrides;
    int defaultValue;
    int mainValue;
    int altValue;
    int fallbackValue;

    final TrackNode resolve(int level, byte check) {
        if (level < 0 || level >= overrides.length) {
            return null;
        }
        return overrides[level];
    }
}
