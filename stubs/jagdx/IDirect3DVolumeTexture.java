// Stand-in for jagdx.IDirect3DVolumeTexture, a Direct3D volume texture: its memory with row and slice pitch.
package jagdx;

public final class IDirect3DVolumeTexture extends IDirect3DBaseTexture {
    public final int width, height, depth, format, rowPitch, slicePitch;
    public final byte[] memory;
    public boolean locked;

    IDirect3DVolumeTexture(int width, int height, int depth, int format, int rowPitch, int slicePitch) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.format = format;
        this.rowPitch = rowPitch;
        this.slicePitch = slicePitch;
        memory = new byte[slicePitch * depth];
    }

    /**
     * Level and flags are ignored, so all levels share one memory; Direct3D locks the given mip
     * level.
     */
    public int LockBox(int level, int left, int top, int front, int right, int bottom, int back, int flags, PixelBuffer box) {
        locked = true;
        box.lock(memory, front * slicePitch + top * rowPitch + left * IDirect3DDevice.bytesPerTexel(format), rowPitch, slicePitch);
        return 0;
    }

    public int UnlockBox(int level) {
        locked = false;
        return 0;
    }
}
