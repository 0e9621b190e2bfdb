// Stand-in for jagdx.IDirect3DSwapChain, a Direct3D swap chain of the binding: counts the frames presented.
package jagdx;

public final class IDirect3DSwapChain {
    public final IDirect3DSurface backBuffer = new IDirect3DSurface();
    public int presented;
    public boolean released;

    /** GetBackBuffer(index, type). */
    public IDirect3DSurface a(int index, int type) {
        return backBuffer;
    }

    public int Present(int flags) {
        presented++;
        return 0;
    }

    /** Release: answers 0 (S_OK). */
    public int b(int check) {
        released = true;
        return 0;
    }
}
