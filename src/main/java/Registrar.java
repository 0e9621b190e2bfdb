import jaggl.OpenGL;

// Makes a texture the current one of its target, for the uploads that follow.
final class Registrar {

    static void register(CompressedData texture, int check) {
        // Binding changes GL state for the target, so later uploads to that target reach this
        // texture.
        OpenGL.glBindTexture(texture.target, texture.id);
    }
}
