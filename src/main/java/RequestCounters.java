// The number of file requests sent.
final class RequestCounters {
    /**
     * Starts at zero; nothing in this class changes it.
     */
    static int sent;
}
