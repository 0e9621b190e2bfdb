// The state of the region load in progress.
final class PendingRegionState {
    /**
     * Null until assigned. It is typed Object, so readers must cast it.
     */
    static Object value;
}
