// A ring of nodes around a sentinel, walked with first / next.
final class NodeRing {
    private final ImageBuffer head = new ImageBuffer();
    private ImageBuffer cursor;

    NodeRing() {
        head.next = head;
        head.prev = head;
    }

    final void add(ImageBuffer node) {
        if (node.prev != null) {
            node.unlink(0);
        }
        node.prev = head.prev;
        node.next = head;
        node.prev.next = node;
        node.next.prev = node;
    }

    final ImageBuffer first(byte check) {
        cursor = head.next;
        return next(false);
    }

    final ImageBuffer next(boolean check) {
        ImageBuffer node = cursor;
        if (node == head || node == null) {
            cursor = null;
            return null;
        }
        cursor = node.next;
        return node;
    }

    final ImageBuffer first(int check) {
        return first((byte) 0);
    }

    final ImageBuffer next(int check) {
        return next(false);
    }

    final void discard(int check) {
        while (head.next != head) {
            head.next.unlink(0);
        }
        cursor = null;
    }
}
