// The release queue of the native toolkit's objects: finalize hands them here, NativeSupport.flush releases them.
final class Finalizer {
    private static NativeObject[] queue = new NativeObject[16];
    private static int count;

    static synchronized void release(NativeObject object, byte check) {
        if (count == queue.length) {
            NativeObject[] grown = new NativeObject[count * 2];
            System.arraycopy(queue, 0, grown, 0, count);
            queue = grown;
        }
        queue[count++] = object;
    }

    static synchronized NativeObject next() {
        if (count == 0)
            return null;
        NativeObject object = queue[--count];
        queue[count] = null;
        return object;
    }
}
