import jaggl.OpenGL;

// A 2-D texture of the OpenGL toolkit uploaded from bytes.
final class Texture2D extends Texture {

    Texture2D(GLState ctx, int target, int internalFormat, int width, int height, boolean mipmap, byte[] data, int format, boolean check) {
        super(ctx, target, width, height);
        // Parameter 3317 is set to 1 for this upload only and back to 4 after, so later uploads
        // see 4.
        OpenGL.glPixelStorei(3317, 1);
        OpenGL.glTexImage2Dub(target, 0, internalFormat, width, height, 0, format, 5121, data, 0);
        OpenGL.glPixelStorei(3317, 4);
    }
}
