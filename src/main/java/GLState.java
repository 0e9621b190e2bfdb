import jaggl.OpenGL;

// The OpenGL toolkit's capabilities, read from the extension string of the context.
abstract class GLState extends Sink {
    static NodeCache buffer = new NodeCache(64);
    boolean supportsTexture3D;
    ExtensionSupport extensions;

    GLState() {
        // Needs a current GL context and does a substring test of GL_EXTENSIONS.
        supportsTexture3D = OpenGL.glGetString(7939).indexOf("GL_EXT_texture3D") >= 0;
        extensions = new ExtensionSupport();
    }
}
