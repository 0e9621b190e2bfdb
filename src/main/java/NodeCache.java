// A cache of nodes by key, made with its capacity; nothing in the fragment stores into it, so release has
// nothing to drop.
final class NodeCache {

    /**
     * The capacity is not stored, and the constructor does nothing with it.
     */
    NodeCache(int capacity) {
    }

    final void release(boolean check) {
    }
}
