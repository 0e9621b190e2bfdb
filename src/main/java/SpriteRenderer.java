final class SpriteRenderer extends FontRenderer {
    /**
     * Glyph heights indexed by char, taken as given from the constructor argument.
     */
    private int[] heights;
    private int[] offsetsX;
    private int[] widths;
    /**
     * One bitmap per glyph: width times height bytes, row-major, where zero means transparent.
     */
    private byte[][] pixelData;
    private RenderTarget canvas;
    /**
     * Taken from the first frame and used for every glyph in the palette path.
     */
    private int[] palette;
    private int[] offsetsY;

    /**
     * Fills each non-zero mask byte with one color. The loop is unrolled by four, and the counters
     * run from a negative value up to zero. For example, width 10 gives fullQuads -2 and remainder
     * -2, which is two groups of four plus two single pixels. The skips then carry both indexes to
     * the start of the next row.
     */
    private final void blitMaskRows(byte[] mask, int[] dest, int color, int srcIndex, int dstIndex, int width, int height, int dstSkip, int srcSkip) {
        int fullQuads = -(width >> 2);
        int remainder = -(width & 3);
        for (int row = -height; row < 0; row++) {
            for (int quad = fullQuads; quad < 0; quad++) {
                // A zero byte leaves the destination pixel unchanged, but the index still advances
                // so columns stay aligned.
                if (mask[srcIndex++] != 0) dest[dstIndex++] = color;
                else dstIndex++;
                if (mask[srcIndex++] != 0) dest[dstIndex++] = color;
                else dstIndex++;
                if (mask[srcIndex++] != 0) dest[dstIndex++] = color;
                else dstIndex++;
                if (mask[srcIndex++] != 0) dest[dstIndex++] = color;
                else dstIndex++;
            }
            for (int pixel = remainder; pixel < 0; pixel++) {
                if (mask[srcIndex++] != 0) dest[dstIndex++] = color;
                else dstIndex++;
            }
            dstIndex += dstSkip;
            srcIndex += srcSkip;
        }
    }

    /**
     * Same traversal as blitMaskRows, but each non-zero byte selects its color from the palette.
     */
    private final void blitPaletteRows(byte[] mask, int[] dest, int[] palette, int srcIndex, int dstIndex, int width, int height, int dstSkip, int srcSkip) {
        int fullQuads = -(width >> 2);
        int remainder = -(width & 3);
        int unused = 0;
        for (int row = -height; row < 0; row++) {
            for (int quad = fullQuads; quad < 0; quad++) {
                byte pixel;
                // Masking with 0xff turns a negative byte into an index from 128 to 255; for
                // example, byte -1 reads palette[255].
                if ((pixel = mask[srcIndex++]) != 0) dest[dstIndex++] = palette[pixel & 0xff];
                else dstIndex++;
                byte pixel1;
                if ((pixel1 = mask[srcIndex++]) != 0) dest[dstIndex++] = palette[pixel1 & 0xff];
                else dstIndex++;
                byte pixel2;
                if ((pixel2 = mask[srcIndex++]) != 0) dest[dstIndex++] = palette[pixel2 & 0xff];
                else dstIndex++;
                byte pixel3;
                if ((pixel3 = mask[srcIndex++]) != 0) dest[dstIndex++] = palette[pixel3 & 0xff];
                else dstIndex++;
            }
            for (int pixel = remainder; pixel < 0; pixel++) {
                byte pixel4;
                if ((pixel4 = mask[srcIndex++]) != 0) dest[dstIndex++] = palette[pixel4 & 0xff];
                else dstIndex++;
            }
            dstIndex += dstSkip;
            srcIndex += srcSkip;
        }
    }

    // Draws only the parts of each row that fall inside the mask's horizontal spans.
    private final void blitPaletteRowsClipped(byte[] mask, int[] dest, int[] palette, int unused, int srcIndex, int dstIndex, int width, int height, int dstSkip, int srcSkip, int x, int y, int srcStride, MixSource mixSource, int mixX, int mixY) {
        // mixSource must be a SpanMask, or the cast throws. Row r of the mask covers canvas row
        // mixY + r, starting at starts[r] + mixX and running for lengths[r] pixels.
        SpanMask source = (SpanMask) mixSource;
        int[] starts = source.spanStarts;
        int[] lengths = source.spanLengths;
        // Span starts are compared in coordinates measured from the clip's left edge, so the
        // glyph's x is converted to the same space.
        int relX = x - canvas.clipLeft;
        int startRow = y;
        // Rows above the mask are skipped. The destination moves by the canvas stride and the
        // source by the glyph's full width.
        if (mixY > startRow) {
            startRow = mixY;
            dstIndex += (mixY - y) * canvas.stride;
            srcIndex += (mixY - y) * srcStride;
        }
        // Drawing ends at whichever comes first, the mask's last row or the glyph's last row. For
        // example, mixY 10 with 20 mask rows ends at 30, while y 25 with height 10 ends at 35, so
        // endRow is 30.
        int endRow = mixY + starts.length < y + height ? mixY + starts.length : y + height;
        int unusedCount = 0;
        for (int row = startRow; row < endRow; row++) {
            int spanStart = starts[row - mixY] + mixX;
            int spanLen = lengths[row - mixY];
            int drawW = width;
            // The span starts left of the glyph, so its first lead pixels fall outside the glyph.
            // For example, relX 20 with spanStart 15 and spanLen 8 gives lead 5, leaving 3 pixels
            // drawn from the glyph's first column.
            if (relX > spanStart) {
                int lead = relX - spanStart;
                // The whole span lies left of the glyph, so the row is skipped by a full width
                // plus the skips.
                if (lead >= spanLen) {
                    srcIndex += width + srcSkip;
                    dstIndex += width + dstSkip;
                    continue;
                }
                spanLen -= lead;
            } else {
                // The span starts inside or right of the glyph, so both indexes jump lead pixels
                // forward and fewer pixels remain to draw.
                int lead = spanStart - relX;
                if (lead >= width) {
                    srcIndex += width + srcSkip;
                    dstIndex += width + dstSkip;
                    continue;
                }
                srcIndex += lead;
                drawW -= lead;
                dstIndex += lead;
            }
            int trail = 0;
            // The span is clamped to the remaining width, and any pixels after it become trail.
            // For example, drawW 10 and spanLen 4 give trail 6.
            if (drawW < spanLen) spanLen = drawW;
            else trail = drawW - spanLen;
            for (int px = -spanLen; px < 0; px++) {
                byte pixel;
                if ((pixel = mask[srcIndex++]) != 0) dest[dstIndex++] = palette[pixel & 0xff];
                else dstIndex++;
            }
            // Adding trail plus the skip puts both indexes at the start of the next row, the same
            // total as a row that was skipped.
            srcIndex += trail + srcSkip;
            dstIndex += trail + dstSkip;
        }
    }

    /**
     * The char indexes the per-glyph arrays directly, so it must be below the number of frames.
     * The glyph is clipped to the canvas rectangle, and then one of two blits runs.
     */
    final void drawGlyph(char c, int x, int y, int color, boolean useColor) {
        int left = x + offsetsX[c];
        int top = y + offsetsY[c];
        int width = widths[c];
        int height = this.heights[c];
        int stride = canvas.stride;
        // Row-major offset of the glyph's top-left pixel in the canvas array.
        int destIndex = left + top * stride;
        int dstSkip = stride - width;
        int srcIndex = 0;
        int srcSkip = 0;
        // For example, clipTop 5 and top 2 cut 3 rows: the source skips 3 times width bytes and
        // the destination skips 3 strides.
        if (top < canvas.clipTop) {
            int clip = canvas.clipTop - top;
            height -= clip;
            top = canvas.clipTop;
            srcIndex += clip * width;
            destIndex += clip * stride;
        }
        // Clipping at the bottom only shortens the height, because drawing starts at the top.
        if (top + height > canvas.clipBottom) {
            height -= top + height - canvas.clipBottom;
        }
        // Each row now starts clip pixels later and draws clip fewer pixels. Both the start
        // offsets and the per-row skips grow, so the row-to-row step stays one full row.
        if (left < canvas.clipLeft) {
            int clip = canvas.clipLeft - left;
            width -= clip;
            left = canvas.clipLeft;
            srcIndex += clip;
            destIndex += clip;
            srcSkip += clip;
            dstSkip += clip;
        }
        // On the right only the skips grow, so the cut-off columns are stepped over at the end of
        // each row.
        if (left + width > canvas.clipRight) {
            int clip = left + width - canvas.clipRight;
            width -= clip;
            srcSkip += clip;
            dstSkip += clip;
        }
        // Nothing remains after clipping, or the glyph has no pixels.
        if (width <= 0 || height <= 0) return;
        if (useColor) blitMaskRows(pixelData[c], canvas.pixels, color, srcIndex, destIndex, width, height, dstSkip, srcSkip);
        else blitPaletteRows(pixelData[c], canvas.pixels, palette, srcIndex, destIndex, width, height, dstSkip, srcSkip);
    }

    /**
     * Widths and heights come from separate arrays, while bitmaps and offsets come from the
     * frames, which must be non-empty because the palette is read from frames[0].
     */
    SpriteRenderer(RenderTarget canvas, GlyphMetrics base, SpriteFrame[] frames, int[] widths, int[] heights) {
        super(canvas, base);
        this.canvas = canvas;
        this.canvas = canvas;
        this.widths = widths;
        this.heights = heights;
        pixelData = new byte[frames.length][];
        offsetsY = new int[frames.length];
        offsetsX = new int[frames.length];
        for (int i = 0; i < frames.length; i++) {
            pixelData[i] = frames[i].pixels;
            offsetsY[i] = frames[i].offsetY;
            offsetsX[i] = frames[i].offsetX;
        }
        palette = frames[0].palette;
    }

    /**
     * Same clipping as the plain drawGlyph, then a span-clipped blit. The glyph's full width
     * serves as the source stride, and the already-clipped left and top become the row and column
     * origin.
     */
    final void drawGlyph(char c, int x, int y, int color, boolean useColor, MixSource mixSource, int mixX, int mixY) {
        if (mixSource == null) {
            drawGlyph(c, x, y, color, useColor);
            return;
        }
        int left = x + offsetsX[c];
        int top = y + offsetsY[c];
        int width = widths[c];
        int height = this.heights[c];
        int stride = canvas.stride;
        int destIndex = left + top * stride;
        int dstSkip = stride - width;
        int srcSkip = 0;
        int srcIndex = 0;
        if (top < canvas.clipTop) {
            int clip = canvas.clipTop - top;
            height -= clip;
            top = canvas.clipTop;
            srcIndex += clip * width;
            destIndex += clip * stride;
        }
        if (top + height > canvas.clipBottom) {
            height -= top + height - canvas.clipBottom;
        }
        if (left < canvas.clipLeft) {
            int clip = canvas.clipLeft - left;
            width -= clip;
            left = canvas.clipLeft;
            srcIndex += clip;
            destIndex += clip;
            srcSkip += clip;
            dstSkip += clip;
        }
        if (left + width > canvas.clipRight) {
            int clip = left + width - canvas.clipRight;
            width -= clip;
            srcSkip += clip;
            dstSkip += clip;
        }
        if (width <= 0 || height <= 0) return;
        // In the palette path the color is passed into a parameter that the clipped blit ignores.
        if (useColor) blitMaskRowsClipped(pixelData[c], canvas.pixels, color, srcIndex, destIndex, width, height, dstSkip, srcSkip, left, top, widths[c], mixSource, mixX, mixY);
        else blitPaletteRowsClipped(pixelData[c], canvas.pixels, palette, color, srcIndex, destIndex, width, height, dstSkip, srcSkip, left, top, widths[c], mixSource, mixX, mixY);
    }

    // Single-color variant of blitPaletteRowsClipped.
    private final void blitMaskRowsClipped(byte[] mask, int[] dest, int color, int srcIndex, int dstIndex, int width, int height, int dstSkip, int srcSkip, int x, int y, int srcStride, MixSource mixSource, int mixX, int mixY) {
        SpanMask source = (SpanMask) mixSource;
        int[] starts = source.spanStarts;
        int[] lengths = source.spanLengths;
        int relX = x - canvas.clipLeft;
        int startRow = y;
        if (mixY > startRow) {
            startRow = mixY;
            dstIndex += (mixY - y) * canvas.stride;
            srcIndex += (mixY - y) * srcStride;
        }
        int endRow = mixY + starts.length < y + height ? mixY + starts.length : y + height;
        for (int row = startRow; row < endRow; row++) {
            int spanStart = starts[row - mixY] + mixX;
            int spanLen = lengths[row - mixY];
            int drawW = width;
            if (relX > spanStart) {
                int lead = relX - spanStart;
                if (lead >= spanLen) {
                    srcIndex += width + srcSkip;
                    dstIndex += width + dstSkip;
                    continue;
                }
                spanLen -= lead;
            } else {
                int lead = spanStart - relX;
                if (lead >= width) {
                    srcIndex += width + srcSkip;
                    dstIndex += width + dstSkip;
                    continue;
                }
                srcIndex += lead;
                drawW -= lead;
                dstIndex += lead;
            }
            int trail = 0;
            if (drawW < spanLen) spanLen = drawW;
            else trail = drawW - spanLen;
            // Same span walk as the palette version, writing the one color for each non-zero byte.
            for (int px = -spanLen; px < 0; px++) {
                if (mask[srcIndex++] != 0) dest[dstIndex++] = color;
                else dstIndex++;
            }
            srcIndex += trail + srcSkip;
            dstIndex += trail + dstSkip;
        }
    }
}
