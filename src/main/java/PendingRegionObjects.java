// The objects waiting for the regions to load.
final class PendingRegionObjects {
    /**
     * Null until assigned. It is typed Object, so readers must cast it.
     */
    static Object value;
}
