// Counts the packets of one kind that were sent.
final class TradeCounters {
    static int sent;
}
