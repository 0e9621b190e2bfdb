// The software toolkit: draws into an int[] of ARGB pixels with a stride and a clip rectangle.
final class RenderTarget extends BaseRenderer {
    // the rows of the raster that the ring drawing writes to
    static int[][] rows;
    /**
     * Row-major layout: pixel (x, y) sits at y * stride + x, and stride equals the width.
     */
    int[] pixels;
    int stride;
    int height;
    int clipLeft;
    int clipTop;
    int clipRight;
    int clipBottom;
    private boolean released;

    RenderTarget(Sampler sampler, int width, int height) {
        super(sampler);
        this.pixels = new int[width * height];
        this.stride = width;
        this.height = height;
        // The clip starts out covering the whole raster.
        this.clipRight = width;
        this.clipBottom = height;
    }

    final boolean isReleased() {
        return released;
    }

    @Override
    void dispose() {
        // This only sets the flag that isReleased reports; the pixel array stays allocated.
        released = true;
    }

    @Override
    void K(int[] bounds) {
        // Writes the clip as left, top, right, bottom, so bounds needs at least four slots.
        bounds[0] = clipLeft;
        bounds[1] = clipTop;
        bounds[2] = clipRight;
        bounds[3] = clipBottom;
    }

    @Override
    void KA(int left, int top, int right, int bottom) {
        // Bounds the clip to the raster. An inverted clip (left above right) is kept, and fillRect
        // then draws nothing.
        clipLeft = left < 0 ? 0 : left;
        clipTop = top < 0 ? 0 : top;
        clipRight = right > stride ? stride : right;
        clipBottom = bottom > height ? height : bottom;
    }

    // Narrows the clip to its intersection with the rectangle.
    final void clipTo(int left, int top, int right, int bottom) {
        // The larger left and top and the smaller right and bottom give the intersection, which KA
        // then bounds to the raster.
        KA(left > clipLeft ? left : clipLeft, top > clipTop ? top : clipTop,
                right < clipRight ? right : clipRight, bottom < clipBottom ? bottom : clipBottom);
    }

    // Mode 0 writes the colour; mode 2 adds it, weighted by its alpha, each channel up to 255; the others lay it
    // over the pixel by its alpha.
    static final int blend(int dst, int color, int mode) {
        // Mode 0 ignores alpha, so even a colour with alpha 0 overwrites the pixel.
        if (mode == 0) {
            return color;
        }
        int alpha = color >>> 24;
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int d = dst >>> shift & 0xff;
            // The alpha channel is blended as if its colour were 255. In the over modes, a colour
            // alpha of 255 therefore makes the result opaque.
            int c = shift == 24 ? 0xff : color >> shift & 0xff;
            // Over example: destination 100, colour 200, alpha 128 gives 100 + 100 * 128 / 255 =
            // 150.
            out |= (mode == 2 ? Math.min(255, d + c * alpha / 255) : d + (c - d) * alpha / 255) << shift;
        }
        return out;
    }

    @Override
    void fillRect(int x, int y, int width, int height, int color, int mode) {
        // Clipping only shrinks width and height. A rectangle wholly outside the clip ends with a
        // zero or negative size, and the loops then draw nothing.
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
        // The argument order starts with y0 and then x0. Mode 1 stays 1 and every other mode
        // becomes 0; dash 1 with gap 0 gives a solid line one pixel wide.
        drawDashedLine(x0, y0, x1, y1, color, mode == 1 ? 1 : 0, 1, 1, 0);
    }

    // A line of the given width, drawn in dashes of dashLength pixels with gaps of gapLength pixels.
    @Override
    void drawDashedLine(int x0, int y0, int x1, int y1, int color, int mode, int lineWidth, int dashLength, int gapLength) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        // steps is the span of the longer axis, so the line gets one point per pixel along that
        // axis.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        // Centres the thickness: width 3 puts 1 pixel before the line, and width 4 puts 1 before
        // and 2 after.
        int before = lineWidth - 1 >> 1;
        for (int step = 0; step <= steps; step++) {
            // The pattern goes by step index: dash 3 with gap 2 draws steps 0 to 2, skips 3 and 4,
            // and then repeats.
            if (step % (dashLength + gapLength) >= dashLength) {
                continue;
            }
            // Adding steps before dividing by 2 * steps rounds to the nearest pixel, e.g. dx 3,
            // steps 4, step 1 gives (6 + 4) / 8 = 1. Steps 0 gives a single point.
            int x = steps == 0 ? x0 : x0 + (dx * step * 2 + steps) / (steps * 2);
            int y = steps == 0 ? y0 : y0 + (dy * step * 2 + steps) / (steps * 2);
            // The thickness runs across the main axis: vertical strips for mostly horizontal
            // lines, and horizontal strips otherwise.
            if (Math.abs(dx) >= Math.abs(dy)) {
                fillRect(x, y - before, 1, lineWidth, color, mode);
            } else {
                fillRect(x - before, y, lineWidth, 1, color, mode);
            }
        }
    }

    @Override
    AbstractRenderer createRendererFromPixels(int[] pixels, int offset, int scanline, int width, int height, boolean copy) {
        // The caller's array is shared only when copy is false and the rows are already packed.
        // Otherwise each row is copied into a new width * height array.
        if (!copy && offset == 0 && scanline == width) {
            return new ArgbSprite(this, pixels, width, height);
        }
        int[] own = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row y of the source starts at offset + y * scanline.
            System.arraycopy(pixels, offset + y * scanline, own, y * width, width);
        }
        return new ArgbSprite(this, own, width, height);
    }

    @Override
    AbstractRenderer createFromSpec(SpriteFrame sprite, boolean isTexture) {
        return new ArgbSprite(this, sprite.toArgbPixels(), sprite.getFullWidth(), sprite.getFullHeight());
    }

    @Override
    MixSource createSource(int width, int height, int[] spanStarts, int[] spanLengths) {
        return new SpanMask(spanStarts, spanLengths);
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
}
