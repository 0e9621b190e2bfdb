import java.util.ArrayList;

// The release queue of the native toolkit's objects: finalize hands them here, NativeSupport.flush releases them.
final class Finalizer {
    private static final ArrayList<NativeObject> queue = new ArrayList<NativeObject>();

    /**
     * Both methods lock the class, so adds from finalize and removals never interleave.
     */
    static synchronized void release(NativeObject object, byte check) {
        queue.add(object);
    }

    static synchronized NativeObject next() {
        // Last in, first out; null when empty.
        return queue.isEmpty() ? null : queue.remove(queue.size() - 1);
    }
}
