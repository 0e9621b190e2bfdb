import jagdx.IDirect3DBaseTexture;

// A texture of the Direct3D toolkit: its device, its kind and the sampler state it is drawn with.
abstract class BaseTexture {
    DeviceContext renderer;
    ResourceKind kind;
    RenderParams params;

    /**
     * params stays null until refresh runs.
     */
    BaseTexture(DeviceContext renderer, MemoryPool pool, ResourceKind kind, boolean mipmap, int size) {
        this.renderer = renderer;
        this.kind = kind;
    }

    abstract IDirect3DBaseTexture getVolumeTexture(int check);

    public void refresh(boolean filtered, RenderParams params) {
        // filtered is written into the caller's params object, so every texture sharing that
        // object sees the change.
        params.filtered = filtered;
        this.params = params;
    }
}
