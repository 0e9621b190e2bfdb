// A cache node whose value is held through a reference.
abstract class CacheEntry extends DateFormatBase {
    Matcher matcher;

    CacheEntry(Matcher matcher, int h) {
        super(h);
        this.matcher = matcher;
    }

    abstract Object getReferent(byte b);

    abstract boolean matchesKind(int i);

    final Object fetch(boolean flag) {
        return getReferent((byte) -20);
    }

    final boolean isReady(int i) {
        return matchesKind(i);
    }
}
