/*
 * Cache entry holding its referent softly, so the garbage collector may clear it; getReferent
 * returns it only for key -20, and matchesKind accepts only kind 2.
 */
import java.lang.ref.SoftReference;

final class SoftCache extends CacheEntry
{
    SoftCache(Matcher matcher, Object referent, int slot)
    {
        super(matcher, slot);
        softRef = new SoftReference(referent);
    }

    final Object getReferent(byte b)
    {
        if (b != -20)
            return null;
        return softRef.get();
    }

    final boolean matchesKind(int i) {
        if (i == 2)
            return true;
        return false;
    }

    private SoftReference softRef;
}
