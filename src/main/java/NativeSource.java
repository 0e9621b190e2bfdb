final class NativeSource extends MixSource implements NativeObject {
    long nativeid;
    
    private final native void ma(NativeContext gl, MapData img, int uid1, int uid2, int
        [] ampTable, int[] angTable);
    
    public final native void w(boolean muted);
    
    NativeSource(NativeContext gl, MapData img, int uid1, int uid2, int[] ampTable, int[] angTable) {
        this.ma(gl, img, uid1, uid2, ampTable, angTable);
    }
    
    protected final void finalize() {
        if (nativeid != 0)
            Finalizer.release(this, (byte) 102);
    }
}
