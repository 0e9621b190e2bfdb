import jaggl.OpenGL;

// Creates ARGB (one int per texel) 2-D textures of the OpenGL toolkit.
final class ArgbTextureFactory {

    static GlTexture create(int width, boolean mipmap, int height, GlRenderer ctx, int[] data, int offset, int scanline, byte check) {
        GlTexture texture = new GlTexture(ctx, 3553, width, height);
        OpenGL.glTexImage2Di(3553, 0, 6408, width, height, 0, 32993, 33639, data, offset);
        return texture;
    }
}
