import jaggl.OpenGL;

// The OpenGL extension the texture loads use: fills one 3-D texture from the texels of another.
final class ExtensionSupport {

    final boolean isAvailable(byte check) {
        // GL_EXTENSIONS is tested by substring and needs a current GL context.
        return OpenGL.glGetString(7939).indexOf("GL_EXT_framebuffer_object") >= 0;
    }

    /** Loads target with the texels of source, in source's format; the upload expands them to target's. */
    final boolean tryLoad(TextureRegion source, int check, TextureRegion target, float scale) {
        byte[] texels = new byte[source.width * source.height * source.depth];
        OpenGL.glBindTexture(32879, source.id);
        // Reads level 0 of the GL_TEXTURE_3D source as unsigned bytes in the source's own format.
        OpenGL.glGetTexImageub(32879, 0, source.format, 5121, texels, 0);
        OpenGL.glBindTexture(32879, target.id);
        // Target is redefined as GL_RGBA at the source's size and stays bound afterwards.
        OpenGL.glTexImage3Dub(32879, 0, 6408, source.width, source.height, source.depth, 0, source.format, 5121, texels, 0);
        return true;
    }
}
