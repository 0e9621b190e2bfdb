/**
 * MixSource backed by native code. The constructor passes the size and the span start and length
 * arrays to ma, and finalize releases it through Finalizer when nativeid is non-zero.
 */
final class NativeSource extends MixSource implements NativeObject {
    long nativeid;
    
    private final native void ma(NativeContext gl, MapData img, int width, int height, int
        [] spanStarts, int[] spanLengths);
    
    public final native void w(boolean muted);
    
    NativeSource(NativeContext gl, MapData img, int width, int height, int[] spanStarts, int[] spanLengths) {
        this.ma(gl, img, width, height, spanStarts, spanLengths);
    }
    
    protected final void finalize() {
        if (nativeid != 0)
            Finalizer.release(this, (byte) 102);
    }
}
