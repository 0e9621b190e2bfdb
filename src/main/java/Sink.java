import jaggl.OpenGL;

// The OpenGL toolkit's owner of its textures: releases them by name.
abstract class Sink extends BaseRenderer {

    Sink() {
        super(null);
    }

    final void release(int check, long handle) {
        // Only the handle's low 32 bits are used as the texture name.
        OpenGL.glDeleteTextures(1, new int[]{(int) handle}, 0);
    }
}
