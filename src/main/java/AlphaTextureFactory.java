import jaggl.OpenGL;

// Creates alpha (one byte per texel) textures of the OpenGL toolkit, the image's first row at t = maxV (uploaded last),
// as GlyphFont's texture coordinates read it.
final class AlphaTextureFactory {

    static GlTexture create(int internalFormat, boolean mipmap, GlRenderer ctx, int format, byte[] data, int target, int width, int height) {
        GlTexture texture = new GlTexture(ctx, target, width, height);
        // The source has width * height bytes, one per texel; row y goes to row height - 1 - y, so
        // with height 4 row 0 lands last.
        byte[] rows = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(data, y * width, rows, (height - 1 - y) * width, width);
        }
        // Unpack alignment 1 reads rows whose width isn't a multiple of 4 bytes correctly; the
        // next call restores the default 4.
        OpenGL.glPixelStorei(3317, 1);
        OpenGL.glTexImage2Dub(target, 0, internalFormat, width, height, 0, format, 5121, rows, 0);
        OpenGL.glPixelStorei(3317, 4);
        return texture;
    }
}
