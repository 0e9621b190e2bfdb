// Counts the packets of one kind that were sent.
final class ClanCounters {
    /**
     * Starts at 0; it wraps negative after 2147483647 sends.
     */
    static int sent;
}
