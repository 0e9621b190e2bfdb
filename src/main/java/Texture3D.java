import jaggl.OpenGL;

// class Texture3D — texture defined with 3D texel data.
final class Texture3D extends CompressedData implements Renderable
{
    Texture3D(Sink ctx, MemoryPool pool, int w, int h, int d, byte[] data)
    {
        super(ctx, 32879, pool, ResourceKind.TEXTURE, w*h*d, false);
        try {
            depth = d;  height = h;  width = w;
            Registrar.register(this, -70);
            // byte-aligned rows for the upload, then back to the default alignment of 4
            OpenGL.glPixelStorei(3317, 1);
            OpenGL.glTexImage3Dub(target, 0, internalFormat((byte)0x42),
                                  width, height, depth, 0,
                                  PixelFormats.convert(format, 4),
                                  5121, data, 0);
            OpenGL.glPixelStorei(3317, 4);
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(errorTexts[1]).append(ctx != null ? errorTexts[2] : errorTexts[0]).append(',').append(pool != null ? errorTexts[2] : errorTexts[0]).append(',').append(w).append(',').append(h).append(',').append(d).append(',').append(data != null ? errorTexts[2] : errorTexts[0]).append(')').toString());
        }
    }

    // private instance variables
    private int height;
    private int width;
    private int depth;

    static SessionHandle handle = new SessionHandle(0x36, 3);
    static Pair pair = new Pair(0x19, -2);

    public static void clearCaches(int check)
    {
        try {
            handle = null;
            pair = null;
            if (check != 5121)
                pair = null;
            return;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(errorTexts[3]).append(check).append(')').toString());
        }
    }

    private static final String[] errorTexts = new String[4];

    static {
        errorTexts[0]
            = zeegaar(zeegaar(""));

        errorTexts[1]
            = zeegaar(zeegaar(""));

        errorTexts[2]
            = zeegaar(zeegaar(""));

        errorTexts[3]
            = zeegaar(zeegaar(""));
    }

    private static char[] zeegaar(String s) {
        char[] t = s.toCharArray();
        if (t.length == 1) {
            t[0] = (char)(t[0] ^ 0x71);
        }
        return t;
    }

    private static String zeegaar(char[] t) {
        final int n = t.length;
        for (int i = 0; n > i; i++) {
            t[i] ^= "zN\u000e(q".charAt(i%5);
        }
        return new String(t).intern();
    }
}
