import jaggl.OpenGL;

// The OpenGL toolkit's capabilities, read from the extension string of the context.
abstract class GLState extends Sink {
    static NodeCache buffer = new NodeCache(64);
    boolean compressedTextures;
    ExtensionSupport extensions;

    GLState() {
        compressedTextures = OpenGL.glGetString(7939).indexOf("GL_EXT_texture3D") >= 0;
        extensions = new ExtensionSupport();
    }
}
