// Counts the packets of one kind that were sent.
final class IgnoreCounters {
    static int sent;
}
