import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// A cache of objects by key that keeps at most `capacity` of them, dropping the least recently used.
// compact() leaves every entry only softly held, so that memory can reclaim it; a hit holds it again.
final class ObjectCache {

    private final int capacity;
    /**
     * The true flag sets access order: get and put move a key to the end, so iteration starts at
     * the least recently used key.
     */
    private final LinkedHashMap entries = new LinkedHashMap(16, 0.75F, true);

    ObjectCache(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Returns null both on a miss and when a softly held value has been reclaimed.
     */
    final Object get(int check, long key) {
        Object entry = entries.get(Long.valueOf(key));
        if (entry instanceof SoftReference) {
            Object value = ((SoftReference) entry).get();
            if (value == null) {
                // The referent is gone, so the dead entry is dropped and stops counting against
                // capacity.
                entries.remove(Long.valueOf(key));
                return null;
            }
            // The strong value replaces the reference, so the entry stays held until the next
            // compact().
            entries.put(Long.valueOf(key), value);
            return value;
        }
        return entry;
    }

    final void put(int check, long key, Object value) {
        // Removing first means that replacing a key neither counts against capacity nor evicts
        // another entry.
        entries.remove(Long.valueOf(key));
        // capacity must be at least 1: at 0 the map is empty here and it.next() throws
        // NoSuchElementException.
        if (entries.size() >= capacity) {
            Iterator it = entries.keySet().iterator();
            it.next();
            it.remove();
        }
        entries.put(Long.valueOf(key), value);
    }

    /**
     * Reclaimed references are removed and strong values are wrapped, so afterwards every
     * remaining entry is soft.
     */
    final void compact(int check) {
        for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object value = e.getValue();
            if (value instanceof SoftReference) {
                if (((SoftReference) value).get() == null) {
                    it.remove();
                }
            } else {
                e.setValue(new SoftReference(value));
            }
        }
    }

    final void clear(int check) {
        entries.clear();
    }

    final void remove(int check, long key) {
        entries.remove(Long.valueOf(key));
    }
}
