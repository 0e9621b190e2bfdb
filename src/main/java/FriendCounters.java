// Counts the packets of one kind that were sent.
final class FriendCounters {
    static int sent;
}
