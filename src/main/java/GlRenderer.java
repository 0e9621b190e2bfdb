/*
 * Adds thin wrappers over the GL capability state for selecting texture units, binding textures
 * and setting up the fixed-function texture-environment combiners that subclasses configure before
 * each draw.
 */
import jaggl.OpenGL;

// The OpenGL toolkit's texture units and texture-environment combiners.
abstract class GlRenderer extends GLState {
    int mode;
    private int unit;

    final void prepareMode(int mode) {
        this.mode = mode;
        OpenGL.glLoadIdentity();
    }

    final void selectTextureUnit(int unit, int base) {
        this.unit = unit;
        // base is the enum of unit 0 (33984 is GL_TEXTURE0), and unit is added to it to reach the
        // later units.
        OpenGL.glActiveTexture(base + unit);
    }

    final void bindTexture(Texture texture, boolean keep) {
        if (texture == null) {
            // A null texture switches 2-D texturing off and binds texture 0.
            OpenGL.glDisable(3553);
            OpenGL.glBindTexture(3553, 0);
        } else {
            OpenGL.glEnable(texture.target);
            OpenGL.glBindTexture(texture.target, texture.id);
        }
    }

    final void setCombineModes(boolean combine, int rgbMode, int alphaMode) {
        // With combine set, the environment mode becomes GL_COMBINE (34160), and rgbMode and
        // alphaMode set GL_COMBINE_RGB and GL_COMBINE_ALPHA. Without it, rgbMode is also the plain
        // environment mode.
        OpenGL.glTexEnvi(8960, 8704, combine ? 34160 : rgbMode);
        OpenGL.glTexEnvi(8960, 34161, rgbMode);
        OpenGL.glTexEnvi(8960, 34162, alphaMode);
    }

    final void setCombineSource(int index, byte check, int operand, int source) {
        // index 0 to 2 picks GL_SOURCEn_RGB (34176 + n) and GL_OPERANDn_RGB (34192 + n).
        OpenGL.glTexEnvi(8960, 34176 + index, source);
        OpenGL.glTexEnvi(8960, 34192 + index, operand);
    }
}
