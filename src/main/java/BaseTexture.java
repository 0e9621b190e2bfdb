import jagdx.IDirect3DBaseTexture;

// A texture of the Direct3D toolkit: its device, its kind and the sampler state it is drawn with.
abstract class BaseTexture {
    DeviceContext renderer;
    ResourceKind format;
    RenderParams params;

    BaseTexture(DeviceContext renderer, MemoryPool pool, ResourceKind format, boolean mipmap, int size) {
        this.renderer = renderer;
        this.format = format;
    }

    abstract IDirect3DBaseTexture getVolumeTexture(int check);

    public void refresh(boolean filtered, RenderParams params) {
        params.filtered = filtered;
        this.params = params;
    }
}
