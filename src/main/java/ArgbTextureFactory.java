import jaggl.OpenGL;

// Creates ARGB (one int per texel) 2-D textures of the OpenGL toolkit, the image's first row at t = maxV (uploaded
// last), as GlyphFont's texture coordinates read it.
final class ArgbTextureFactory {

    static GlTexture create(int width, boolean mipmap, int height, GlRenderer ctx, int[] data, int offset, int scanline, byte check) {
        GlTexture texture = new GlTexture(ctx, 3553, width, height);
        int[] rows = new int[width * height];
        // Source rows start at offset and lie width ints apart; the row order is flipped as for
        // alpha textures.
        for (int y = 0; y < height; y++) {
            System.arraycopy(data, offset + y * width, rows, (height - 1 - y) * width, width);
        }
        // Stored as RGBA, read as BGRA with 8_8_8_8_REV, so each int's ARGB bytes reach the right
        // channels.
        OpenGL.glTexImage2Di(3553, 0, 6408, width, height, 0, 32993, 33639, rows, 0);
        return texture;
    }
}
