import jaggl.OpenGL;

// Puts the OpenGL context in the state the texture loads expect.
final class GLSetup {

    static void configureContext(GLState ctx, boolean firstUnit) {
        if (firstUnit) {
            // Selects GL_TEXTURE0; otherwise the active unit is left as it was.
            OpenGL.glActiveTexture(33984);
        }
    }
}
