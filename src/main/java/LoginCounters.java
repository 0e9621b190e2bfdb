// Counts the packets of one kind that were sent.
final class LoginCounters {
    /**
     * A single static shared by every caller; it starts at 0.
     */
    static int sent;
}
