// A list of nodes in the order they were added, walked with first / next.
class DrawQueue {
    /**
     * Sentinel node: an empty queue has head linked to itself, and every walk stops when it
     * reaches head again.
     */
    private final ImageBuffer head = new ImageBuffer();
    private ImageBuffer cursor;

    DrawQueue() {
        head.next = head;
        head.prev = head;
    }

    final void add(ImageBuffer node, int check) {
        // A node that still has a prev link is unlinked before it is relinked here.
        if (node.prev != null) {
            node.unlink(0);
        }
        // Inserts just before the sentinel, at the tail, which keeps the order of insertion.
        node.prev = head.prev;
        node.next = head;
        node.prev.next = node;
        node.next.prev = node;
    }

    final void add(ImageBuffer node, boolean check) {
        add(node, 0);
    }

    final ImageBuffer first(byte check) {
        cursor = head.next;
        return next((byte) 0);
    }

    final ImageBuffer first(int check) {
        return first((byte) 0);
    }

    final ImageBuffer next(byte check) {
        ImageBuffer node = cursor;
        // A null cursor covers a call to next made before first or after the walk has ended.
        if (node == head || node == null) {
            cursor = null;
            return null;
        }
        cursor = node.next;
        return node;
    }

    final ImageBuffer next(int check) {
        return next((byte) 0);
    }

    final ImageBuffer next(boolean check) {
        return next((byte) 0);
    }

    final void clear(int check) {
        // Unlinks the front node until only the sentinel remains.
        while (head.next != head) {
            head.next.unlink(0);
        }
    }

    final int size(int check) {
        int count = 0;
        // Counts by walking the whole ring, so the time grows with the length.
        for (ImageBuffer node = head.next; node != head; node = node.next) {
            count++;
        }
        return count;
    }
}
