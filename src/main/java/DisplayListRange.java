/*
 * Reserves a block of consecutive OpenGL display lists and records, ends and calls each one by its
 * offset from the block's base.
 */
import jaggl.OpenGL;

// A range of consecutive OpenGL display lists.
final class DisplayListRange {
    private final int base;

    DisplayListRange(GlRenderer ctx, int count) {
        base = OpenGL.glGenLists(count);
    }

    final void beginList(int index, byte check) {
        // Mode 4864 is GL_COMPILE, so the commands are stored in the list and not run.
        OpenGL.glNewList(base + index, 4864);
    }

    final void endList(byte check) {
        OpenGL.glEndList();
    }

    final void callList(int offset, char index) {
        OpenGL.glCallList(base + offset + index);
    }
}
