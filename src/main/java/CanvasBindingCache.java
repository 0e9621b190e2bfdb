// A hash table of nodes by key; each bucket is a ring with a sentinel.
class CanvasBindingCache {

    /**
     * Static flag shared by all instances; no method of this class reads or writes it.
     */
    static boolean dirty;

    private ImageBuffer[] buckets;
    private ImageBuffer cursor;
    private int bucketIndex;

    CanvasBindingCache(int size) {
        buckets = new ImageBuffer[size];
        for (int i = 0; i < size; i++) {
            ImageBuffer head = new ImageBuffer();
            head.next = head;
            head.prev = head;
            buckets[i] = head;
        }
    }

    final ImageBuffer get(long key, byte check) {
        // The bucket is the key masked by length - 1; e.g. size 16 and key 35 pick bucket 3. With
        // a size that is not a power of two, some buckets are never used.
        ImageBuffer head = buckets[(int) (key & (buckets.length - 1))];
        for (ImageBuffer node = head.next; node != head; node = node.next) {
            if (node.key == key) {
                return node;
            }
        }
        return null;
    }

    final void put(ImageBuffer node, long key, byte check) {
        // Unlinking first moves a node that is already in a ring without corrupting that ring. A
        // duplicate key is not replaced: the node goes to the ring's tail, so get still finds the
        // older node first.
        if (node.prev != null) {
            node.unlink(0);
        }
        ImageBuffer head = buckets[(int) (key & (buckets.length - 1))];
        node.prev = head.prev;
        node.next = head;
        node.prev.next = node;
        node.next.prev = node;
        node.key = key;
    }

    final ImageBuffer first(int check) {
        bucketIndex = 0;
        cursor = buckets[0].next;
        return next((byte) 0);
    }

    final ImageBuffer next(byte check) {
        while (bucketIndex < buckets.length) {
            ImageBuffer head = buckets[bucketIndex];
            if (cursor != head) {
                ImageBuffer node = cursor;
                cursor = node.next;
                return node;
            }
            // When a ring runs out, the cursor moves to the next bucket's first node; next returns
            // null once every bucket has been visited.
            if (++bucketIndex < buckets.length) {
                cursor = buckets[bucketIndex].next;
            }
        }
        return null;
    }

    final void clear(boolean check) {
        for (int i = 0; i < buckets.length; i++) {
            ImageBuffer head = buckets[i];
            while (head.next != head) {
                head.next.unlink(0);
            }
        }
        cursor = null;
    }
}
