// Stand-in for jagdx.IDirect3DBaseTexture, a Direct3D texture of the binding.
package jagdx;

public class IDirect3DBaseTexture {
    public boolean released;

    /** Release: frees the texture; answers 0 (S_OK). */
    public final int b(int check) {
        released = true;
        return 0;
    }
}
