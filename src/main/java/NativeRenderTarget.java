// The native toolkit's render target, under nativeid.
final class NativeRenderTarget implements Marker, NativeObject {
    /**
     * The handle of the native target; finalize queues the object only while this is non-zero.
     */
    long nativeid;

    NativeRenderTarget(int format, int size) {
        // The format and size go straight to the native init, with no checks on the Java side.
        init(format, size);
    }

    private native void init(int format, int size);

    public final native void w(boolean b);

    /**
     * A zero handle means there is nothing left to hand to Finalizer.
     */
    protected final void finalize() {
        if (nativeid != 0L)
            Finalizer.release(this, (byte) 102);
    }
}
