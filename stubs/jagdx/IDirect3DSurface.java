// Stand-in for jagdx.IDirect3DSurface, a Direct3D surface of the binding.
package jagdx;

public final class IDirect3DSurface {
    public boolean released;

    /** Release: answers 0 (S_OK). */
    public int b(int check) {
        released = true;
        return 0;
    }
}
