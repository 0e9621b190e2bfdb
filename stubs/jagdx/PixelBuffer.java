// Stand-in for jagdx.PixelBuffer, the Direct3D binding's view of locked box memory with its pitches.
package jagdx;

public final class PixelBuffer {
    private byte[] memory;
    private int base, rowPitch, slicePitch;

    void lock(byte[] memory, int base, int rowPitch, int slicePitch) {
        this.memory = memory;
        this.base = base;
        this.rowPitch = rowPitch;
        this.slicePitch = slicePitch;
    }

    public int getRowPitch() {
        return rowPitch;
    }

    public int getSlicePitch() {
        return slicePitch;
    }

    /** Copies length bytes from data[offset] into the locked memory at target. */
    public void a(byte[] data, int offset, int target, int length) {
        System.arraycopy(data, offset, memory, base + target, length);
    }
}
