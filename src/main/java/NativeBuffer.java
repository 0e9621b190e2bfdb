// The native toolkit's matrix: its values live in the renderer library under nativeid.
final class NativeBuffer extends AbstractBuffer implements NativeObject {
    /**
     * A non-zero handle is what makes finalize queue this matrix for release.
     */
    long nativeid;

    NativeBuffer() {
        init();
    }

    private native void init();

    private native void set(long id);

    public native void w(boolean b);

    final native void translate(int x, int y, int z);

    final native void transformPoint(int x, int y, int z, int[] out);

    /**
     * Copies another matrix by its handle; the cast throws ClassCastException unless matrix is a
     * NativeBuffer.
     */
    final void set(AbstractBuffer matrix) {
        set(((NativeBuffer) matrix).nativeid);
    }

    /**
     * The constructor makes a fresh native matrix, and set is then given this matrix's handle.
     */
    final AbstractBuffer copy() {
        NativeBuffer copy = new NativeBuffer();
        copy.set(nativeid);
        return copy;
    }

    /**
     * Only a matrix that still holds a non-zero handle is handed to the Finalizer release queue.
     */
    protected final void finalize() {
        if (nativeid != 0L)
            Finalizer.release(this, (byte) 102);
    }
}
