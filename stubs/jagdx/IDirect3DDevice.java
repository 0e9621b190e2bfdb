// Stand-in for jagdx.IDirect3DDevice, the Direct3D device of the binding: creates volume textures.
package jagdx;

public final class IDirect3DDevice {
    /** The alignments the driver pads rows and slices of a locked box to, in bytes. */
    public int rowAlignment = 1, sliceAlignment = 1;

    static int bytesPerTexel(int format) {
        switch (format) {
        case 21: // A8R8G8B8
        case 22: // X8R8G8B8
            return 4;
        case 51: // A8L8
            return 2;
        default: // A8, L8
            return 1;
        }
    }

    private static int align(int value, int alignment) {
        return (value + alignment - 1) / alignment * alignment;
    }

    /** CreateVolumeTexture(width, height, depth, levels, usage, format, pool). */
    public IDirect3DVolumeTexture a(int width, int height, int depth, int levels, int usage, int format, int pool) {
        // Levels, usage and pool are ignored; Direct3D allocates every requested mip level.
        int rowPitch = align(width * bytesPerTexel(format), rowAlignment);
        return new IDirect3DVolumeTexture(width, height, depth, format, rowPitch, align(rowPitch * height, sliceAlignment));
    }
}
