/*
 * Renders a 256-glyph bitmap font with fixed-function OpenGL. The constructor packs every glyph
 * into one square atlas texture, either alpha-only or ARGB, and records one display list per glyph
 * that draws its textured quad at the glyph's offsets. Each drawGlyph sets texture combining on
 * renderState, sets the packed color, translates to the pen position, replays the glyph's list and
 * resets the matrix. The masked variant also binds a mask sprite's texture on a second unit with
 * object-linear texture coordinate generation, then undoes that setup before returning to unit 0.
 */
import jaggl.OpenGL;

final class GlyphFont extends FontRenderer {
    private GlTexture glyphTexture;
    private DisplayListRange glyphTable;
    /**
     * Set by the constructor from its grayscale argument; a grayscale atlas gets the same combine
     * setup as shadow drawing.
     */
    private boolean grayscale;
    private GlRenderer renderState;

    final void drawGlyph(char ch, int x, int y, int color, boolean shadow) {
        this.renderState.prepareMode(100);
        this.renderState.bindTexture(this.glyphTexture, false);
        if (this.grayscale || shadow) {
            this.renderState.setCombineModes(true, 7681, 8448);
            this.renderState.setCombineSource(0, (byte) 101, 768, 34168);
        } else {
            this.renderState.setCombineModes(true, 7681, 7681);
        }
        // color is packed ARGB: red, green and blue come from bits 16-23, 8-15 and 0-7, and alpha
        // from bits 24-31, so a color with no top byte gets alpha 0.
        OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
        OpenGL.glTranslatef(x, y, 0.0f);
        this.glyphTable.callList(0, ch);
        // Resets the current matrix to identity instead of undoing the translate, so any transform
        // set before the call is lost.
        OpenGL.glLoadIdentity();
        if (this.grayscale || shadow) {
            this.renderState.setCombineSource(0, (byte) 101, 768, 5890);
        }
    }

    GlyphFont(GlRenderer renderState, GlyphMetrics source, SpriteFrame[] glyphs, boolean grayscale) {
        super(renderState, source);
        this.renderState = renderState;
        // The cell size is the largest width or height of any glyph, so every glyph fits in its
        // cell.
        int maxSize = 0;
        for (int i = 0; i < 256; i++) {
            SpriteFrame glyph = glyphs[i];
            if (glyph.height > maxSize) {
                maxSize = glyph.height;
            }
            if (glyph.width > maxSize) {
                maxSize = glyph.width;
            }
        }
        // All 256 glyphs are packed into a 16x16 grid of equally sized cells.
        int atlasSize = maxSize * 16;
        int glyphIndex;
        int index;
        int row;
        int col;
        if (grayscale) {
            byte[] data = new byte[atlasSize * atlasSize];
            for (glyphIndex = 0; glyphIndex < 256; glyphIndex++) {
                SpriteFrame glyph = glyphs[glyphIndex];
                int height = glyph.height;
                int width = glyph.width;
                // Glyph i sits in column i % 16 and row i / 16. With maxSize 10, glyph 65 starts
                // at x 10, y 40, which is index 10 + 40 * 160.
                int destX = glyphIndex % 16 * maxSize;
                int destY = glyphIndex / 16 * maxSize;
                index = destX + destY * atlasSize;
                int src = 0;
                if (glyph.alphas == null) {
                    byte[] pixels = glyph.pixels;
                    for (row = 0; row < height; row++) {
                        for (col = 0; col < width; col++) {
                            byte value;
                            // Without alpha data, each nonzero palette index becomes fully opaque
                            // (byte -1 is 0xFF) and index 0 becomes transparent.
                            if (pixels[src++] == 0) {
                                value = 0;
                            } else {
                                value = -1;
                            }
                            data[index++] = value;
                        }
                        // Steps from the end of this glyph row to the glyph's start column on the
                        // next atlas row.
                        index += atlasSize - width;
                    }
                } else {
                    byte[] alphas = glyph.alphas;
                    for (row = 0; row < height; row++) {
                        for (col = 0; col < width; col++) {
                            data[index++] = alphas[src++];
                        }
                        index += atlasSize - width;
                    }
                }
            }
            this.glyphTexture = AlphaTextureFactory.create(6406, false, renderState, 6406, data, 34037, atlasSize, atlasSize);
            this.grayscale = true;
        } else {
            int[] data = new int[atlasSize * atlasSize];
            for (glyphIndex = 0; glyphIndex < 256; glyphIndex++) {
                SpriteFrame glyph = glyphs[glyphIndex];
                int[] palette = glyph.palette;
                byte[] alphas = glyph.alphas;
                byte[] pixels = glyph.pixels;
                int height = glyph.height;
                int width = glyph.width;
                int destX = glyphIndex % 16 * maxSize;
                int destY = glyphIndex / 16 * maxSize;
                index = destX + destY * atlasSize;
                int src = 0;
                if (alphas != null) {
                    for (row = 0; row < height; row++) {
                        for (col = 0; col < width; col++) {
                            // The alpha byte sign-extends, but shifting left by 24 keeps only its
                            // low 8 bits, which land in the top byte.
                            data[index++] = alphas[src] << 24 | palette[pixels[src] & 255];
                            src++;
                        }
                        index += atlasSize - width;
                    }
                } else {
                    for (row = 0; row < height; row++) {
                        for (col = 0; col < width; col++) {
                            byte pixel = pixels[src++];
                            if (pixel != 0) {
                                data[index++] = 0xff000000 | palette[pixel & 255];
                            } else {
                                // Index 0 pixels are skipped, which leaves the array's initial
                                // zero: a fully transparent texel.
                                index++;
                            }
                        }
                        index += atlasSize - width;
                    }
                }
            }
            this.glyphTexture = ArgbTextureFactory.create(atlasSize, false, atlasSize, renderState, data, 0, 0, (byte) -105);
            this.grayscale = false;
        }
        this.glyphTexture.setFiltering((byte) -125, false);
        this.glyphTable = new DisplayListRange(renderState, 256);
        // Converts atlas pixel positions to texture coordinates bounded by the texture's maxU and
        // maxV.
        float uScale = this.glyphTexture.maxU / this.glyphTexture.width;
        float vScale = this.glyphTexture.maxV / this.glyphTexture.height;
        // Record one textured quad per glyph into its own display list.
        for (glyphIndex = 0; glyphIndex < 256; glyphIndex++) {
            SpriteFrame glyph = glyphs[glyphIndex];
            int height = glyph.height;
            int width = glyph.width;
            int offsetY = glyph.offsetY;
            int offsetX = glyph.offsetX;
            float cellX = glyphIndex % 16 * maxSize;
            float cellY = glyphIndex / 16 * maxSize;
            float u0 = cellX * uScale;
            float v0 = cellY * vScale;
            float u1 = (cellX + width) * uScale;
            float v1 = (cellY + height) * vScale;
            this.glyphTable.beginList(glyphIndex, (byte) -112);
            // Mode 7 is GL_QUADS. Each v is flipped against maxV, and the quad spans offsetX to
            // offsetX + width and offsetY to offsetY + height in glyph-local units.
            OpenGL.glBegin(7);
            OpenGL.glTexCoord2f(u0, this.glyphTexture.maxV - v0);
            OpenGL.glVertex2i(offsetX, offsetY);
            OpenGL.glTexCoord2f(u0, this.glyphTexture.maxV - v1);
            OpenGL.glVertex2i(offsetX, offsetY + height);
            OpenGL.glTexCoord2f(u1, this.glyphTexture.maxV - v1);
            OpenGL.glVertex2i(offsetX + width, offsetY + height);
            OpenGL.glTexCoord2f(u1, this.glyphTexture.maxV - v0);
            OpenGL.glVertex2i(offsetX + width, offsetY);
            OpenGL.glEnd();
            this.glyphTable.endList((byte) -117);
        }
    }

    final void drawGlyph(char ch, int x, int y, int color, boolean shadow, MixSource mask, int maskX, int maskY) {
        // The mask must be a GlSprite; any other MixSource fails this cast.
        GlTexture maskTexture = ((GlSprite) mask).texture;
        this.renderState.prepareMode(116);
        this.renderState.bindTexture(this.glyphTexture, false);
        if (this.grayscale || shadow) {
            this.renderState.setCombineModes(true, 7681, 8448);
            this.renderState.setCombineSource(0, (byte) 101, 768, 34168);
        } else {
            this.renderState.setCombineModes(true, 7681, 7681);
        }
        this.renderState.selectTextureUnit(1, 33984);
        this.renderState.bindTexture(maskTexture, false);
        this.renderState.setCombineModes(true, 7681, 8448);
        this.renderState.setCombineSource(0, (byte) 101, 768, 34168);
        // Object-linear generation on unit 1 computes s = (x - maskX) * uScale and t = (y - maskY)
        // * vScale from each vertex's own coordinates, before the glTranslatef applies. With a
        // 64-pixel-wide mask, maxU 1 and maskX 10, vertex x 42 gets s 0.5.
        OpenGL.glTexGeni(8192, 9472, 9216);
        OpenGL.glTexGeni(8193, 9472, 9216);
        float uScale = maskTexture.maxU / maskTexture.width;
        float vScale = maskTexture.maxV / maskTexture.height;
        float[] planeS = new float[]{uScale, 0.0f, 0.0f, -maskX * uScale};
        OpenGL.glTexGenfv(8192, 9474, planeS, 0);
        float[] planeT = new float[]{0.0f, vScale, 0.0f, -maskY * vScale};
        OpenGL.glTexGenfv(8193, 9474, planeT, 0);
        OpenGL.glEnable(3168);
        OpenGL.glEnable(3169);
        OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
        OpenGL.glTranslatef(x, y, 0.0f);
        this.glyphTable.callList(0, ch);
        OpenGL.glLoadIdentity();
        // Undoes the mask setup in reverse order (texture generation, then unit 1's combining and
        // binding) before returning to unit 0.
        OpenGL.glDisable(3168);
        OpenGL.glDisable(3169);
        this.renderState.setCombineSource(0, (byte) 101, 768, 5890);
        this.renderState.setCombineModes(true, 8448, 8448);
        this.renderState.bindTexture(null, false);
        this.renderState.selectTextureUnit(0, 33984);
        if (this.grayscale || shadow) {
            this.renderState.setCombineSource(0, (byte) 101, 768, 5890);
        }
    }
}
