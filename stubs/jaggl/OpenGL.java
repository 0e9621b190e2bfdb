// Stand-in for jaggl.OpenGL, the OpenGL binding: keeps the state the calls set so a run can read it back.
package jaggl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OpenGL {
    /** A texture object: its target, sizes, formats and uploaded texels (bytes or ints). */
    public static final class Texture {
        public int target, width, height, depth, internalFormat, format, type;
        public byte[] bytes;
        public int[] ints;
        public final Map<Integer, Integer> parameters = new HashMap<Integer, Integer>();
    }

    public static final Map<Integer, Texture> textures = new HashMap<Integer, Texture>();
    /** Bound texture per (unit, target): key unit * 65536 + target. */
    public static final Map<Integer, Integer> bound = new HashMap<Integer, Integer>();
    public static final Set<Integer> enabled = new HashSet<Integer>();
    public static final Map<Integer, Integer> texEnv = new HashMap<Integer, Integer>();
    public static final Map<Integer, Integer> texGenModes = new HashMap<Integer, Integer>();
    public static final Map<Integer, float[]> texGenPlanes = new HashMap<Integer, float[]>();
    public static final Map<Integer, List<Runnable>> lists = new HashMap<Integer, List<Runnable>>();
    /** Vertices drawn between glBegin and glEnd: x, y, z (translated), s, t. */
    public static final List<float[]> vertices = new ArrayList<float[]>();
    public static final float[] translation = new float[3];
    public static int color = -1;
    public static int activeTexture = 33984;
    public static int unpackAlignment = 4;
    public static int primitiveMode = -1;
    public static String extensions = "";
    private static int nextTexture = 1;
    private static int nextList = 1;
    private static List<Runnable> compiling;
    private static float s, t;

    private OpenGL() {
    }

    private static boolean record(Runnable call) {
        if (compiling == null) {
            return false;
        }
        compiling.add(call);
        return true;
    }

    /** GL_EXTENSIONS (7939): the extensions this context offers, as the test sets them. */
    public static String glGetString(int name) {
        // Other names give null here; OpenGL also answers with vendor, renderer and version
        // strings.
        return name == 7939 ? extensions : null;
    }

    public static void glGenTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = nextTexture++;
            textures.put(ids[offset + i], new Texture());
        }
    }

    public static void glDeleteTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            // Bindings to a deleted id stay in bound; OpenGL resets them to texture 0.
            textures.remove(ids[offset + i]);
        }
    }

    public static void glActiveTexture(int unit) {
        activeTexture = unit;
    }

    public static void glBindTexture(int target, int id) {
        // An id glGenTextures never made gets no Texture here, so a later upload throws; OpenGL
        // creates the texture on first bind.
        bound.put((activeTexture - 33984) * 65536 + target, id);
        Texture texture = textures.get(id);
        if (texture != null) {
            texture.target = target;
        }
    }

    public static Texture boundTexture(int target) {
        Integer id = bound.get((activeTexture - 33984) * 65536 + target);
        return id == null ? null : textures.get(id);
    }

    private static Texture define(int target, int internalFormat, int width, int height, int depth, int format, int type) {
        Texture texture = boundTexture(target);
        if (texture == null) {
            throw new IllegalStateException("no texture bound to " + target);
        }
        texture.internalFormat = internalFormat;
        texture.width = width;
        texture.height = height;
        texture.depth = depth;
        texture.format = format;
        texture.type = type;
        return texture;
    }

    private static byte[] copy(byte[] data, int offset, int length) {
        byte[] texels = new byte[length];
        if (data != null) {
            System.arraycopy(data, offset, texels, 0, Math.min(length, data.length - offset));
        }
        return texels;
    }

    private static int components(int format) {
        switch (format) {
        case 6410:
            return 2;
        case 6407:
            return 3;
        case 6408:
        case 32993:
            return 4;
        default:
            return 1;
        }
    }

    public static void glTexImage2Dub(int target, int level, int internalFormat, int width, int height, int border, int format, int type, byte[] data, int offset) {
        // Only level 0 is stored, and rows are packed without unpackAlignment padding; OpenGL
        // keeps every level and pads rows.
        if (level == 0) {
            define(target, internalFormat, width, height, 1, format, type).bytes = copy(data, offset, width * height * components(format));
        }
    }

    public static void glTexImage2Di(int target, int level, int internalFormat, int width, int height, int border, int format, int type, int[] data, int offset) {
        if (level == 0) {
            int[] texels = new int[width * height];
            if (data != null) {
                System.arraycopy(data, offset, texels, 0, texels.length);
            }
            define(target, internalFormat, width, height, 1, format, type).ints = texels;
        }
    }

    public static void glTexImage3Dub(int target, int level, int internalFormat, int width, int height, int depth, int border, int format, int type, byte[] data, int offset) {
        if (level == 0) {
            define(target, internalFormat, width, height, depth, format, type).bytes = copy(data, offset, width * height * depth * components(format));
        }
    }

    public static void glGetTexImageub(int target, int level, int format, int type, byte[] pixels, int offset) {
        byte[] texels = boundTexture(target).bytes;
        System.arraycopy(texels, 0, pixels, offset, texels.length);
    }

    public static void glTexParameteri(int target, int name, int value) {
        boundTexture(target).parameters.put(name, value);
    }

    public static void glPixelStorei(int name, int value) {
        // Only GL_UNPACK_ALIGNMENT (3317) is kept.
        if (name == 3317) {
            unpackAlignment = value;
        }
    }

    public static void glEnable(final int cap) {
        if (!record(new Runnable() { public void run() { glEnable(cap); } })) {
            enabled.add(cap);
        }
    }

    public static void glDisable(final int cap) {
        if (!record(new Runnable() { public void run() { glDisable(cap); } })) {
            enabled.remove(cap);
        }
    }

    public static void glTexEnvi(int target, int name, int value) {
        // target is ignored, so every texture environment setting shares one map.
        texEnv.put(name, value);
    }

    public static void glTexGeni(int coord, int name, int mode) {
        // name is ignored: the value always lands as the mode of coord.
        texGenModes.put(coord, mode);
    }

    public static void glTexGenfv(int coord, int name, float[] plane, int offset) {
        float[] copy = new float[4];
        System.arraycopy(plane, offset, copy, 0, 4);
        texGenPlanes.put(coord, copy);
    }

    public static void glColor4ub(byte r, byte g, byte b, byte a) {
        // Not recorded into display lists, unlike OpenGL, which compiles color calls.
        color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
    }

    public static void glTranslatef(float x, float y, float z) {
        // Adds to a running sum and is not recorded into lists; OpenGL multiplies the current
        // matrix.
        translation[0] += x;
        translation[1] += y;
        translation[2] += z;
    }

    public static void glLoadIdentity() {
        translation[0] = translation[1] = translation[2] = 0.0f;
    }

    public static void glBegin(final int mode) {
        if (!record(new Runnable() { public void run() { glBegin(mode); } })) {
            primitiveMode = mode;
        }
    }

    public static void glEnd() {
        if (!record(new Runnable() { public void run() { glEnd(); } })) {
            primitiveMode = -1;
        }
    }

    public static void glTexCoord2f(final float u, final float v) {
        if (!record(new Runnable() { public void run() { glTexCoord2f(u, v); } })) {
            s = u;
            t = v;
        }
    }

    public static void glVertex3f(final float x, final float y, final float z) {
        if (!record(new Runnable() { public void run() { glVertex3f(x, y, z); } })) {
            vertices.add(new float[]{x + translation[0], y + translation[1], z + translation[2], s, t});
        }
    }

    public static void glVertex2i(int x, int y) {
        glVertex3f(x, y, 0.0f);
    }

    public static int glGenLists(int range) {
        int base = nextList;
        nextList += range;
        return base;
    }

    public static void glNewList(int list, int mode) {
        // mode is ignored: calls are only recorded, never also run as GL_COMPILE_AND_EXECUTE does.
        compiling = new ArrayList<Runnable>();
        lists.put(list, compiling);
    }

    public static void glEndList() {
        compiling = null;
    }

    public static void glCallList(int list) {
        List<Runnable> calls = lists.get(list);
        if (calls != null) {
            for (Runnable call : calls) {
                call.run();
            }
        }
    }
}
