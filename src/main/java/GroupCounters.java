// Counts the packets of one kind that were sent.
final class GroupCounters {
    static int sent;
}
