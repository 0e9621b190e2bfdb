// The software sprite: ARGB pixels (alpha 0 is transparent) drawn into the Rasterizer's RenderTarget.
final class ArgbSprite extends Rasterizer {
    int[] pixels;

    ArgbSprite(RenderTarget target, int[] pixels, int width, int height) {
        super(target, width, height);
        this.pixels = pixels;
    }

    // Sets the colour statics for the mode as drawTexturedQuad does.
    private static void setColour(int mode, int tint) {
        // Mode 1 leaves the other statics as they were, since shade returns the pixel unchanged in
        // that mode.
        colour = tint;
        if (mode != 1) {
            alpha = tint >>> 24;
            inverseAlpha = 256 - alpha;
            red = (tint & 0xff0000) >> 16;
            green = (tint & 0xff00) >> 8;
            blue = tint & 0xff;
            // Tint times inverseAlpha, then divided by 256, with red and blue in one multiply.
            // E.g. tint 0x80ff0000 gives alpha 128, inverseAlpha 128 and red 0x7f.
            blendColour = ((tint & 0xff00ff) * inverseAlpha & ~0xff00ff | (tint & 0xff00) * inverseAlpha & 0xff0000) >>> 8;
        }
    }

    // The pixel in the mode: 1 as it is, 0 tinted by the colour, 2 blended toward it, 3 in the colour.
    private static int shade(int argb, int mode) {
        if (mode == 1) {
            return argb;
        }
        // alpha + 1 keeps full alpha full: 255 * 256 >> 8 is 255.
        int a = (argb >>> 24) * (alpha + 1) >> 8;
        if (mode == 0) {
            return a << 24 | ((argb >> 16 & 0xff) * red >> 8) << 16 | ((argb >> 8 & 0xff) * green >> 8) << 8 | (argb & 0xff) * blue >> 8;
        }
        if (mode == 2) {
            // The pixel's own alpha byte passes through; its colour is scaled by alpha and
            // blendColour is added.
            return argb & 0xff000000 | (((argb & 0xff00ff) * alpha & ~0xff00ff | (argb & 0xff00) * alpha & 0xff0000) >>> 8) + blendColour;
        }
        // Every mode other than 0, 1 and 2 ends here.
        return a << 24 | colour & 0xffffff;
    }

    // Puts a pixel into the target: variant 0 opaque, 1 blended by its alpha, 2 added.
    private void plot(int index, int argb, int mode, int variant) {
        // Fully transparent source pixels are skipped in every mode and variant.
        if (argb >>> 24 == 0) {
            return;
        }
        int[] dst = target.pixels;
        int c = shade(argb, mode);
        // Variant 0 forces the result opaque; the other variants go through RenderTarget.blend.
        dst[index] = variant == 0 ? 0xff000000 | c : RenderTarget.blend(dst[index], c, variant);
    }

    // Draws the pixels (srcX, srcY, srcW, srcH) scaled to (x, y, w, h) within the clip and, with a mask, within
    // the mask's span on each row (the mask's columns start at maskX, its rows at maskY).
    private void blit(int x, int y, int w, int h, int srcX, int srcY, int srcW, int srcH, int mode, int tint, int variant,
            SpanMask mask, int maskX, int maskY) {
        if (target.isReleased()) {
            throw new IllegalStateException();
        }
        // A zero or negative size draws nothing and keeps the divisions by w and h below from
        // dividing by zero.
        if (w <= 0 || h <= 0) {
            return;
        }
        setColour(mode, tint);
        RenderTarget t = target;
        // Rows and columns are clipped to the target first, so only visible pixels are sampled.
        int bottom = Math.min(y + h, t.clipBottom);
        for (int py = Math.max(y, t.clipTop); py < bottom; py++) {
            int from = Math.max(x, t.clipLeft);
            int to = Math.min(x + w, t.clipRight);
            if (mask != null) {
                int row = py - maskY;
                // Rows outside the mask are skipped, not drawn unmasked.
                if (row < 0 || row >= mask.spanStarts.length) {
                    continue;
                }
                int start = mask.spanStarts[row] + maskX;
                from = Math.max(from, start);
                to = Math.min(to, start + mask.spanLengths[row]);
            }
            // Nearest source row: with h 20 and srcH 10, screen row y + 7 reads source row srcY +
            // 3.
            int line = (srcY + (py - y) * srcH / h) * width + srcX;
            for (int px = from; px < to; px++) {
                plot(py * t.stride + px, pixels[line + (px - x) * srcW / w], mode, variant);
            }
        }
    }

    // The whole sprite, its padding included, scaled to (x, y, w, h).
    private void drawWhole(int x, int y, int w, int h, int mode, int tint, int variant, SpanMask mask, int maskX, int maskY) {
        int fullWidth = getWidthPx();
        int fullHeight = getHeightPx();
        // Padding scales with the draw: paddingLeft 2 of full width 10, drawn at w 20, moves x by
        // 4.
        blit(x + paddingLeft * w / fullWidth, y + paddingTop * h / fullHeight, width * w / fullWidth, height * h / fullHeight,
                0, 0, width, height, mode, tint, variant, mask, maskX, maskY);
    }

    // The affine draw set up by Rasterizer's mapping: a row of -spanX pixels for each of -spanY rows.
    private void drawMapped(int mode, int variant, int[] starts, int[] lengths, int maskX, int maskY) {
        // spanX and spanY hold negated counts, hence the minus signs.
        for (int row = 0; row < -spanY; row++) {
            int from = 0;
            int to = -spanX;
            if (starts != null) {
                int m = maskY + row;
                if (m < 0 || m >= starts.length) {
                    continue;
                }
                from = Math.max(from, starts[m] - maskX);
                to = Math.min(to, starts[m] + lengths[m] - maskX);
            }
            int u = uOrigin + uOffsetX + row * uStepY;
            int v = vOrigin + vOffsetX + row * vStepY;
            int index = startOffset + row * stride;
            for (int i = from; i < to; i++) {
                // u and v carry 12 fraction bits, so 0x3800 is texel 3.
                int su = u + i * uStepX >> 12;
                int sv = v + i * vStepX >> 12;
                // Samples outside the sprite are skipped, leaving those target pixels unchanged.
                if (su >= 0 && sv >= 0 && su < width && sv < height) {
                    plot(index + i, pixels[su + sv * width], mode, variant);
                }
            }
        }
    }

    final void drawWithMode(int mode, int variant) {
        drawMapped(mode, variant, null, null, 0, 0);
    }

    final void drawMixed(int[] starts, int[] lengths, int x, int y) {
        drawMapped(1, 1, starts, lengths, x - target.clipLeft, y);
    }

    final void drawPolygon(int x, int y, int mode, int tint, int variant) {
        drawWhole(x, y, getWidthPx(), getHeightPx(), mode, tint, variant, null, 0, 0);
    }

    final void drawQuadTextured(int x, int y, int w, int h, int mode, int tint, int variant, int unused) {
        drawWhole(x, y, w, h, mode, tint, variant, null, 0, 0);
    }

    final void drawMixSprite(int x, int y, MixSource mix, int mixX, int mixY) {
        // mix must be a SpanMask, else the cast throws ClassCastException.
        drawWhole(x, y, getWidthPx(), getHeightPx(), 1, 0, 1, (SpanMask) mix, target.clipLeft + mixX, mixY);
    }

    final void drawRect(int x, int y, int w, int h) {
        drawWhole(x, y, w, h, 1, 0, 0, null, 0, 0);
    }

    final void drawScaled(int x, int y, int w, int h, int srcX, int srcY, int srcW, int srcH, int variant) {
        blit(x, y, w, h, srcX, srcY, srcW, srcH, 1, 0, variant, null, 0, 0);
    }

    final void drawRegion(int x, int y, int srcX, int srcY, int w, int h, int mode, int tint, int variant) {
        blit(x, y, w, h, srcX, srcY, w, h, mode, tint, variant, null, 0, 0);
    }

    final void drawBlock(int x, int y, int w, int h, int srcX, int srcY) {
        blit(x, y, w, h, srcX, srcY, w, h, 1, 0, 1, null, 0, 0);
    }

    final void drawPixel(int x, int y, int color) {
        // No clip or bounds check beyond the array's own; an x past width wraps into the next row.
        pixels[x + y * width] = color;
    }

    final void readPixels(int[] out) {
        // out needs room for at least width * height ints.
        System.arraycopy(pixels, 0, out, 0, width * height);
    }
}
