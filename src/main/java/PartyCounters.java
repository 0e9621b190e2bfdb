// Counts the packets of one kind that were sent.
final class PartyCounters {
    /**
     * Starts at zero; nothing in this class changes it.
     */
    static int sent;
}
