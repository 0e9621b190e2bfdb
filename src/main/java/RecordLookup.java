import java.util.Hashtable;

// The interface object records by major and minor id.
final class RecordLookup {
    static Hashtable<Integer, ObjectRecord> records = new Hashtable<Integer, ObjectRecord>();

    static final ObjectRecord find(int minor, int major, int check) {
        // The key is major << 16 | minor, and a miss returns null. For example, major 3 and minor
        // 7 give 0x30007.
        return records.get(major << 16 | minor);
    }
}
