/*
 * Builds a 3-D texture through Texture's constructor, which leaves it bound, then uploads width x
 * height x depth bytes at level 0. The short constructor passes null data, so GL only allocates
 * the storage, and it uses the internal format as the pixel format too.
 */
import jaggl.OpenGL;

// A 3-D texture of the OpenGL toolkit, uploaded from bytes or left empty.
final class TextureRegion extends Texture {
    final int depth;
    final int format;

    TextureRegion(GLState ctx, int internalFormat, int width, int height, int depth, byte[] data, int format) {
        super(ctx, 32879, width, height);
        this.depth = depth;
        this.format = format;
        OpenGL.glPixelStorei(3317, 1);
        OpenGL.glTexImage3Dub(32879, 0, internalFormat, width, height, depth, 0, format, 5121, data, 0);
        OpenGL.glPixelStorei(3317, 4);
    }

    TextureRegion(GLState ctx, int internalFormat, int width, int height, int depth) {
        this(ctx, internalFormat, width, height, depth, null, internalFormat);
    }
}
