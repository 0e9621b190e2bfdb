// The node base: a keyed node of a doubly linked list.
class ImageBuffer {

    long key;
    ImageBuffer next;
    ImageBuffer prev;

    /**
     * Unlinks only a node whose prev is set. next must then be set too, or next.prev throws.
     */
    final void unlink(int check) {
        // A node with no prev is taken to be outside any list and is left unchanged.
        if (prev != null) {
            prev.next = next;
            next.prev = prev;
            next = null;
            prev = null;
        }
    }
}
