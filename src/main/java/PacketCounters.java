// Counts the packets of one kind that were sent.
final class PacketCounters {
    static int sent;
}
