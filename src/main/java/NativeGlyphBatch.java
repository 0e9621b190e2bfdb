/**
 * Glyph batch backed by native code. The constructor unpacks sprite frames into parallel arrays of
 * pixels, sizes and offsets and passes them to S with the first sprite's palette. Both drawGlyph
 * overloads end in native methods. finalize releases the object through Finalizer when nativeid is
 * non-zero. The static getRow lazily builds and caches per-row colour arrays for rowOwner's
 * texture.
 */
final class NativeGlyphBatch extends GlyphBatch implements NativeObject {
    long nativeid;
    static boolean needsUpdate;
    // The op whose texture's rows getRow hands out.
    static TextureOp rowOwner;

    // The cached colour rows of the owner's texture: a row is new (needsUpdate) until it has been filled once.
    static int[][] getRow(byte check, int row) {
        // The cache is rebuilt when it is absent or TextureGrid.height has changed, which discards
        // every cached row.
        if (rowOwner.rows == null || rowOwner.rows.length != TextureGrid.height) {
            rowOwner.rows = new int[TextureGrid.height][][];
        }
        int[][][] rows = rowOwner.rows;
        needsUpdate = rows[row] == null;
        if (needsUpdate) {
            // A row holds three arrays of TextureGrid.width ints. needsUpdate is rewritten on
            // every call, so it reflects only the latest row asked for.
            rows[row] = new int[3][TextureGrid.width];
        }
        return rows[row];
    }
    
    NativeGlyphBatch(NativeContext gl, MapData img, GlyphMetrics metrics, SpriteFrame[] sprites, AbstractRenderer[] textures) {
        super(gl, metrics);
        byte[][] pixels = new byte[sprites.length][];
        int[] widths = new int[sprites.length];
        int[] heights = new int[sprites.length];
        int[] offsets_x = new int[sprites.length];
        int[] offsets_y = new int[sprites.length];
        for (int i = 0; i < sprites.length; i++) {
            pixels[i] = sprites[i].pixels;
            widths[i] = sprites[i].width;
            heights[i] = sprites[i].height;
            offsets_x[i] = sprites[i].offsetX;
            offsets_y[i] = sprites[i].offsetY;
        }
        // Only sprites[0].palette is passed, so it serves every sprite.
        S(gl, img, pixels, sprites[0].palette, widths, heights, offsets_x, offsets_y);
    }
    
    private final native void S(NativeContext gl, MapData img, byte[][] pixels, int[] palette, int[] widths, int[] heights, int[] offsets_x, int[] offsets_y);
    
    private final native void PA(char c, int x, int y, int color, boolean useColor, MixSource mask, int maskX, int maskY);
    
    protected final void finalize() {
        // A zero nativeid means there is nothing to release.
        if (nativeid != 0)
            Finalizer.release(this, (byte) 102);
    }
    
    final native void drawGlyph(char c, int x, int y, int color, boolean useColor);
    
    public final native void w(boolean muted);

    final void drawGlyph(char c, int x, int y, int color, boolean useColor, MixSource mask, int maskX, int maskY) {
        PA(c, x, y, color, useColor, mask, maskX, maskY);
    }
}
