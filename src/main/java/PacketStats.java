// Counts of the requests and track requests sent.
final class PacketStats {
    static int requestCount;
    /**
     * Both start at zero; this class only holds them.
     */
    static int trackRequests;
}
