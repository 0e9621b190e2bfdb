// A cache node whose value is held through a reference.
abstract class CacheEntry extends DateFormatBase {
    Matcher matcher;

    CacheEntry(Matcher matcher, int slot) {
        super(slot);
        this.matcher = matcher;
    }

    abstract Object getReferent(byte check);

    abstract boolean matchesKind(int kind);

    /**
     * flag is ignored; getReferent always gets the same fixed byte.
     */
    final Object fetch(boolean flag) {
        return getReferent((byte) -20);
    }

    final boolean isReady(int kind) {
        return matchesKind(kind);
    }
}
