// The number of file answers received.
final class RequestStats {
    /**
     * Starts at zero; nothing in this class changes it.
     */
    static int received;
}
