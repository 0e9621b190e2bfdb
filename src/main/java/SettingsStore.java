// The setting values, one table per settings key.
final class SettingsStore {
    static SettingsStore instance = new SettingsStore();
    private final java.util.HashMap<Integer, int[]> tables = new java.util.HashMap<Integer, int[]>();

    /**
     * Returns the table for a key, creating a zero-filled table of 2048 entries the first time
     * that key is asked for and keeping it, so later calls share the same array.
     */
    final int[] get(byte check, int key) {
        int[] table = tables.get(key);
        if (table == null) {
            table = new int[2048];
            tables.put(key, table);
        }
        return table;
    }
}
