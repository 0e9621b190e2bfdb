final class RequestState {
    /**
     * Starts at zero; nothing in this class changes it.
     */
    static int pendingCount;
}
