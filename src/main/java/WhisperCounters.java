// Counts the packets of one kind that were sent.
final class WhisperCounters {
    /**
     * Static, so one count is shared by the whole program.
     */
    static int sent;
}
