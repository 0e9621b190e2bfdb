/*
 * Generates one GL texture name at construction and binds it to the target, so it is still bound
 * when the subclass uploads. setFilter binds again before it sets the parameter, because the
 * parameter applies to whatever texture is bound. release passes the name to its Sink to be
 * deleted.
 */
import jaggl.OpenGL;

// A texture object of the OpenGL toolkit: its name, target and size.
class Texture {
    Sink ctx;
    int target;
    int id;
    int width;
    int height;

    Texture(Sink ctx, int target, int width, int height) {
        this.ctx = ctx;
        this.target = target;
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        OpenGL.glGenTextures(1, ids, 0);
        id = ids[0];
        OpenGL.glBindTexture(target, id);
    }

    final void setFilter(int minFilter) {
        OpenGL.glBindTexture(target, id);
        OpenGL.glTexParameteri(target, 10241, minFilter);
    }

    final void release(int check) {
        ctx.release(0, id);
    }
}
