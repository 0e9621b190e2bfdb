import jaggl.OpenGL;

// Creates alpha (one byte per texel) textures of the OpenGL toolkit.
final class AlphaTextureFactory {

    static GlTexture create(int internalFormat, boolean mipmap, GlRenderer ctx, int format, byte[] data, int target, int width, int height) {
        GlTexture texture = new GlTexture(ctx, target, width, height);
        OpenGL.glPixelStorei(3317, 1);
        OpenGL.glTexImage2Dub(target, 0, internalFormat, width, height, 0, format, 5121, data, 0);
        OpenGL.glPixelStorei(3317, 4);
        return texture;
    }
}
