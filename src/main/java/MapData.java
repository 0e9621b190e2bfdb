// The native toolkit's resource set, under nativeid: fonts, sources, terrain and models are made in it.
final class MapData extends Node implements Resource, NativeObject {
    long nativeid;

    MapData(NativeContext context, int flags) {
        init(context, flags);
    }

    private native void init(NativeContext context, int flags);

    final native void refresh();

    public final native void w(boolean b);

    final void dispose() {
        // Zeroing nativeid after w(true) means finalize no longer hands this object to the release
        // queue.
        w(true);
        nativeid = 0L;
    }

    protected final void finalize() {
        // Only an object that still holds a native id is queued for release.
        if (nativeid != 0L)
            Finalizer.release(this, (byte) 102);
    }
}
