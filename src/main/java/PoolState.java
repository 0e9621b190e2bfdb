// How many packets the pool holds.
final class PoolState {
    /**
     * While this is above zero, PacketFactory.create takes entries[size - 1] and decrements it.
     */
    static int size;
}
