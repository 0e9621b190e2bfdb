// The native toolkit's sprite: its pixels live in the renderer library under nativeid.
final class NativeRenderer extends AbstractRenderer implements NativeObject {
    /**
     * The handle of the native sprite; finalize passes the object to Finalizer.release only while
     * this is non-zero.
     */
    long nativeid;
    /**
     * The width and height are recorded in Java as given to the constructor, so getWidth and
     * getHeight need no native call.
     */
    private int width;
    private int height;
    /**
     * The padding around the pixels stays zero until setPadding, and only getWidthPx and
     * getHeightPx add it to the size.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Records the size first, then passes the palette, pixel indices, alphas, offset, scanline and
     * size to the native fromPalette.
     */
    NativeRenderer(NativeContext context, int[] palette, byte[] pixels, byte[] alphas, int offset, int scanline, int width, int height) {
        this.width = width;
        this.height = height;
        fromPalette(context, palette, pixels, alphas, offset, scanline, width, height);
    }

    /**
     * Takes a width by height area at x, y through the native fromScreen, passing copy on
     * unchanged.
     */
    NativeRenderer(NativeContext context, int x, int y, int width, int height, boolean copy) {
        this.width = width;
        this.height = height;
        fromScreen(context, x, y, width, height, copy);
    }

    /**
     * Builds the sprite from int pixels through the native fromPixels, with offset, scanline and
     * copy passed on unchanged.
     */
    NativeRenderer(NativeContext context, int[] pixels, int offset, int scanline, int width, int height, boolean copy) {
        this.width = width;
        this.height = height;
        fromPixels(context, pixels, offset, scanline, width, height, copy);
    }

    /**
     * A sprite of the given size, made by the native blank with no source pixels.
     */
    NativeRenderer(NativeContext context, int width, int height) {
        this.width = width;
        this.height = height;
        blank(context, width, height);
    }

    private native void fromPalette(NativeContext context, int[] palette, byte[] pixels, byte[] alphas, int offset, int scanline, int width, int height);

    private native void fromScreen(NativeContext context, int x, int y, int width, int height, boolean copy);

    private native void fromPixels(NativeContext context, int[] pixels, int offset, int scanline, int width, int height, boolean copy);

    private native void blank(NativeContext context, int width, int height);

    public final native void w(boolean b);

    final int getWidth() {
        return width;
    }

    final int getHeight() {
        return height;
    }

    /**
     * The full width including padding: a left of 2, a width of 10 and a right of 3 give 15.
     */
    final int getWidthPx() {
        return paddingLeft + width + paddingRight;
    }

    /**
     * The full height in the same way: top plus height plus bottom.
     */
    final int getHeightPx() {
        return paddingTop + height + paddingBottom;
    }

    /**
     * Replaces all four paddings at once and stores them as given, with no range checks.
     */
    final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    final native void drawPolygon(int x, int y, int mode, int color, int alpha);

    final native void readPixels(int[] pixels);

    final native void drawRect(int x, int y, int width, int height);

    final native void drawBlock(int x, int y, int width, int height, int color, int alpha);

    final native void drawPixel(int x, int y, int mode);

    final native void fillRect(int x, int y, int width, int height, int mode, int color, int alpha);

    final native void drawTexturedQuad(float x1, float y1, float x2, float y2, float x3, float y3, int mode, int color, int alpha, int wrap);

    final native void drawQuadTextured(int x, int y, int width, int height, int mode, int color, int alpha, int wrap);

    final native void drawMixSprite(int x, int y, MixSource source, int sourceX, int sourceY);

    final native void drawTexturedQuadMix(float x1, float y1, float x2, float y2, float x3, float y3, int mode, MixSource source, int sourceX, int sourceY);

    /**
     * Sprites whose handle is already zero are never queued for release.
     */
    protected final void finalize() {
        if (nativeid != 0L)
            Finalizer.release(this, (byte) 102);
    }
}
