import jagdx.IDirect3DBaseTexture;
import jagdx.IDirect3DDevice;
import jagdx.PixelBuffer;

// The Direct3D toolkit's device, its lock buffer and the release of its textures.
final class DeviceContext {
    final IDirect3DDevice device;
    final PixelBuffer pixelBuffer = new PixelBuffer();

    DeviceContext(IDirect3DDevice device) {
        this.device = device;
    }

    /** The D3DFORMAT of a texel format: A8, L8, A8L8 or A8R8G8B8. */
    static int getD3DFormat(MemoryPool pool, int check, ResourceKind kind) {
        // GL_ALPHA maps to D3DFMT_A8, GL_LUMINANCE to L8 and GL_LUMINANCE_ALPHA to A8L8; any other
        // format becomes A8R8G8B8.
        switch (pool.glFormat) {
        case 6406:
            return 28;
        case 6409:
            return 50;
        case 6410:
            return 51;
        default:
            return 21;
        }
    }

    final void releaseResource(int kind, BaseTexture texture) {
        IDirect3DBaseTexture resource = texture.getVolumeTexture(-1828);
        // A texture with no Direct3D object is skipped.
        if (resource != null) {
            resource.b(kind);
        }
    }
}
