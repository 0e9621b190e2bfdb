// The release queue of the canvas peers: finalize hands them here, NativeSupport.flush releases them.
final class NativeReleaser {
    private static NativeCanvasPeer[] queue = new NativeCanvasPeer[4];
    private static int count;

    static synchronized void release(NativeCanvasPeer peer, byte check) {
        if (count == queue.length) {
            NativeCanvasPeer[] grown = new NativeCanvasPeer[count * 2];
            System.arraycopy(queue, 0, grown, 0, count);
            queue = grown;
        }
        queue[count++] = peer;
    }

    static synchronized NativeCanvasPeer next() {
        if (count == 0)
            return null;
        NativeCanvasPeer peer = queue[--count];
        queue[count] = null;
        return peer;
    }
}
