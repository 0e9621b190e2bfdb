// The software toolkit: draws into an int[] of ARGB pixels with a stride and a clip rectangle.
final class RenderTarget extends BaseRenderer {
    // the rows of the raster that the ring drawing writes to
    static int[][] rows;
    int[] pixels;
    int stride;
    int height;
    int clipLeft;
    int clipTop;
    int clipRight;
    int clipBottom;
    private boolean released;
    private int[] projection = new int[4];

    RenderTarget(Sampler sampler, int width, int height) {
        super(sampler);
        this.pixels = new int[width * height];
        this.stride = width;
        this.height = height;
        this.clipRight = width;
        this.clipBottom = height;
    }

    final boolean isReleased() {
        return released;
    }

    @Override
    void dispose() {
        released = true;
    }

    @Override
    void getSize(int[] dimensions) {
        dimensions[0] = stride;
        dimensions[1] = height;
    }

    @Override
    void getClipBounds(int[] bounds) {
        bounds[0] = clipLeft;
        bounds[1] = clipTop;
        bounds[2] = clipRight;
        bounds[3] = clipBottom;
    }

    @Override
    void setClip(int left, int top, int right, int bottom) {
        clipLeft = left < 0 ? 0 : left;
        clipTop = top < 0 ? 0 : top;
        clipRight = right > stride ? stride : right;
        clipBottom = bottom > height ? height : bottom;
    }

    // Narrows the clip to its intersection with the rectangle.
    final void clipTo(int left, int top, int right, int bottom) {
        setClip(left > clipLeft ? left : clipLeft, top > clipTop ? top : clipTop,
                right < clipRight ? right : clipRight, bottom < clipBottom ? bottom : clipBottom);
    }

    // mode 0 writes the colour, mode 1 blends it by its alpha, mode 2 adds it
    static final int blend(int dst, int color, int mode) {
        if (mode == 0) {
            return color;
        }
        int alpha = color >>> 24;
        if (mode == 2) {
            int rb = (dst & 0xff00ff) + ((color & 0xff00ff) * alpha >>> 8 & 0xff00ff);
            int g = (dst & 0xff00) + ((color & 0xff00) * alpha >>> 8 & 0xff00);
            int over = rb & 0x1000100;
            rb = (rb | over - (over >>> 8)) & 0xff00ff;
            over = g & 0x10000;
            g = (g | over - (over >>> 8)) & 0xff00;
            return dst & 0xff000000 | rb | g;
        }
        if (alpha == 255) {
            return color;
        }
        int inverse = 256 - alpha;
        alpha++;
        return 0xff000000 & dst | ((color & 0xff00ff) * alpha + (dst & 0xff00ff) * inverse & 0xff00ff00
                | (color & 0xff00) * alpha + (dst & 0xff00) * inverse & 0xff0000) >>> 8;
    }

    @Override
    void fillRect(int x, int y, int width, int height, int color, int mode) {
        if (x < clipLeft) {
            width -= clipLeft - x;
            x = clipLeft;
        }
        if (y < clipTop) {
            height -= clipTop - y;
            y = clipTop;
        }
        if (x + width > clipRight) {
            width = clipRight - x;
        }
        if (y + height > clipBottom) {
            height = clipBottom - y;
        }
        for (int row = y; row < y + height; row++) {
            for (int i = row * stride + x, end = i + width; i < end; i++) {
                pixels[i] = blend(pixels[i], color, mode);
            }
        }
    }

    @Override
    void drawHorizontalLine(int x, int y, int length, int color, int mode) {
        fillRect(x, y, length, 1, color, mode);
    }

    @Override
    void drawVerticalLine(int x, int y, int length, int color, int mode) {
        fillRect(x, y, 1, length, color, mode);
    }

    @Override
    void drawLine(int y0, int x0, int color, int mode, int x1, int y1) {
        drawDashedLine(x0, y0, x1, y1, color, mode == 1 ? 1 : 0, 1, 1, 0);
    }

    // A line of the given width, drawn in dashes of dashLength pixels with gaps of gapLength pixels.
    @Override
    void drawDashedLine(int x0, int y0, int x1, int y1, int color, int mode, int lineWidth, int dashLength, int gapLength) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        int before = lineWidth - 1 >> 1;
        for (int step = 0; step <= steps; step++) {
            if (step % (dashLength + gapLength) >= dashLength) {
                continue;
            }
            int x = steps == 0 ? x0 : x0 + (dx * step * 2 + steps) / (steps * 2);
            int y = steps == 0 ? y0 : y0 + (dy * step * 2 + steps) / (steps * 2);
            if (Math.abs(dx) >= Math.abs(dy)) {
                fillRect(x, y - before, 1, lineWidth, color, mode);
            } else {
                fillRect(x - before, y, lineWidth, 1, color, mode);
            }
        }
    }

    @Override
    AbstractRenderer createRendererFromPixels(int[] pixels, int offset, int scanline, int width, int height, boolean copy) {
        if (!copy && offset == 0 && scanline == width) {
            return new ArgbSprite(this, pixels, width, height);
        }
        int[] own = new int[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(pixels, offset + y * scanline, own, y * width, width);
        }
        return new ArgbSprite(this, own, width, height);
    }

    @Override
    AbstractRenderer createFromSpec(SpriteFrame sprite, boolean isTexture) {
        int width = sprite.getFullWidth();
        return new ArgbSprite(this, sprite.toArgbPixels(), width, sprite.getFullHeight());
    }

    // A sprite of the pixels in the rectangle.
    @Override
    AbstractRenderer createRenderer(int x, int y, int width, int height, boolean copy) {
        return createRendererFromPixels(pixels, x + y * stride, stride, width, height, true);
    }

    @Override
    MixSource createSource(int width, int height, int[] indices, int[] vertices) {
        return new SpanMask(indices, vertices);
    }

    @Override
    FontRenderer createFont(GlyphMetrics glyphs, SpriteFrame[] frames, boolean masked) {
        int[] widths = new int[frames.length];
        int[] heights = new int[frames.length];
        for (int i = 0; i < frames.length; i++) {
            widths[i] = frames[i].width;
            heights[i] = frames[i].height;
        }
        return new SpriteRenderer(this, glyphs, frames, widths, heights);
    }

    @Override
    int[] Y() {
        return new int[] {projection[0], projection[1], projection[2], projection[3]};
    }

    @Override
    void DA(int x, int y, int width, int height) {
        projection[0] = x;
        projection[1] = y;
        projection[2] = width;
        projection[3] = height;
    }

    // Projects a point in front of the camera (z > 0) by the projection {centre x, centre y, scale x, scale y};
    // a point behind it gets screen[2] = -1.
    @Override
    void H(int x, int y, int z, int[] screen) {
        screen[0] = z > 0 ? projection[0] + x * projection[2] / z : 0;
        screen[1] = z > 0 ? projection[1] + y * projection[3] / z : 0;
        screen[2] = z > 0 ? z : -1;
    }

    // The other 3-D members belong to the native toolkit; the software one has no 3-D pipeline.
    @Override
    int getDepth() {
        throw new IllegalStateException();
    }

    @Override
    void ya() {
    }

    @Override
    void xa(float value) {
    }

    @Override
    void ZA(int mode, float first, float second, float third, float fourth, float fifth) {
    }
}
