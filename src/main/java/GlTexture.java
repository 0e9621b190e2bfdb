/*
 * Wraps a 2-D or rectangle OpenGL texture and records the coordinate range that spans its whole
 * image: 1.0 for an ordinary texture, or the width and height in texels for a rectangle texture
 * (target 34037). The scale methods turn pixel sizes into texture coordinates from that range. The
 * filtering and wrap setters bind the texture and set its parameters. The other RasterRenderer
 * methods throw UnsupportedOperationException.
 */
import jaggl.OpenGL;

// A 2-D OpenGL texture of the toolkit with its texel range (rectangle textures count in texels).
final class GlTexture extends Texture implements RasterRenderer {
    float maxU;
    float maxV;

    GlTexture(GlRenderer ctx, int target, int width, int height) {
        super(ctx, target, width, height);
        maxU = target == 34037 ? width : 1.0f;
        maxV = target == 34037 ? height : 1.0f;
    }

    final void setFiltering(byte check, boolean smooth) {
        // glTexParameteri acts on the bound texture, so the texture is bound first; as a result
        // the current binding changes.
        OpenGL.glBindTexture(target, id);
        // 10241 and 10240 are the minifying and magnifying filters; 9729 is GL_LINEAR and 9728 is
        // GL_NEAREST, neither of which uses mipmaps.
        OpenGL.glTexParameteri(target, 10241, smooth ? 9729 : 9728);
        OpenGL.glTexParameteri(target, 10240, smooth ? 9729 : 9728);
    }

    public float computeScale(float size, byte check) {
        // Example: for a texture 256 wide, 128 pixels map to 128 * 1 / 256 = 0.5 on GL_TEXTURE_2D,
        // but to 128 * 256 / 256 = 128 on a rectangle texture.
        return size * maxU / width;
    }

    public float scaleValue(float size, int check) {
        return size * maxV / height;
    }

    public void onToggle(boolean repeat, ListEntry flags) {
        OpenGL.glBindTexture(target, id);
        // 10242 and 10243 are the S and T wrap modes; 10497 is GL_REPEAT and 33071 is
        // GL_CLAMP_TO_EDGE.
        OpenGL.glTexParameteri(target, 10242, repeat ? 10497 : 33071);
        OpenGL.glTexParameteri(target, 10243, repeat ? 10497 : 33071);
    }

    public void onIndex(int index) {
        throw new UnsupportedOperationException();
    }

    public boolean isEnabled(byte check) {
        throw new UnsupportedOperationException();
    }

    public void setFlags(boolean a, boolean b, boolean c) {
        throw new UnsupportedOperationException();
    }

    public int getOffset(byte check) {
        throw new UnsupportedOperationException();
    }

    public void fillColors(boolean flag, int i, int j, int k, int l, int[] colors, int m) {
        throw new UnsupportedOperationException();
    }

    public int getChannel(int i) {
        throw new UnsupportedOperationException();
    }

    public void blitRegion(int i, int j, int[] pixels, int k, int l, int m, boolean flag, int n) {
        throw new UnsupportedOperationException();
    }

    public void drawObject(int i, MemoryPool pool, int j, int k, int l, int m, boolean flag, int n, byte[] data) {
        throw new UnsupportedOperationException();
    }
}
