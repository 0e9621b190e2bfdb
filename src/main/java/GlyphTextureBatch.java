/*
 * Builds GPU glyphs from 256 sprites. It packs them into a 16×16 grid texture, either as an
 * alpha-only mask or as full ARGB colour. Each cell is a square whose side is the largest sprite
 * width or height. It then fills a vertex buffer with one four-vertex quad per glyph, each vertex
 * holding position and texture coordinates. drawGlyph binds the texture and buffer, moves the
 * model matrix to the pen position and draws the quad that starts at vertex c*4. In mask mode, or
 * when colour is requested, the texture is combined with a constant colour.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;

final class GlyphTextureBatch extends GlyphBatch {
    private GraphicsContext	graphics;

    /**
     * True for the mask texture, which forces drawGlyph to tint even when useColor is false.
     */
    private boolean useAlpha;

    private RasterRenderer texture;

    private BufferSource vertexBuffer;

    /**
     * sprites must have at least 256 entries; only the first 256 are used.
     */
    GlyphTextureBatch(GraphicsContext gfx, GlyphMetrics metrics, SpriteFrame[] sprites, boolean masked) {
        super(gfx, metrics);
        graphics = gfx;
        // The cell size is the largest width or height found. A largest dimension of 12 gives a
        // 192×192 texture.
        int maxDim = 0;
        for (int i = 0; i < 256; i++) {
            SpriteFrame sp = sprites[i];
            if (sp.height > maxDim)
                maxDim = sp.height;
            if (sp.width > maxDim)
                maxDim = sp.width;
        }
        int atlasSize = maxDim * 16;
        int sx;
        int sy;
        int target;
        if (masked) {
            byte[] bytes = new byte[atlasSize * atlasSize];
            for (int j = 0; j < 256; j++) {
                SpriteFrame sp = sprites[j];
                int h = sp.height;
                int w = sp.width;
                // Glyph j uses column j%16 and row j/16; j=37 gives column 5, row 2.
                sx = (j % 16) * maxDim;
                sy = (j / 16) * maxDim;
                target = sy * atlasSize + sx;
                int sourceIdx = 0;
                // Without per-pixel alpha, any non-zero palette index becomes fully opaque (255)
                // and index 0 stays transparent.
                if (sp.alphas == null) {
                    byte[] pixels = sp.pixels;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++)
                            bytes[target++] = pixels[sourceIdx++] != 0 ? ((byte) 255) : 0;
                        // Skips the rest of the texture row to reach the cell's next line.
                        target += atlasSize - w;
                    }
                } else {
                    byte[] alphas = sp.alphas;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++)
                            bytes[target++] = alphas[sourceIdx++];
                        target += atlasSize - w;
                    }
                }
            }
            // When byte alpha textures are unsupported, each alpha moves into the top byte of an
            // int with zero RGB. The shift by 24 drops the sign extension, so (byte)-1 becomes
            // 0xFF000000.
            if (!gfx.supportsFormat(ResourceKind.TEXTURE, PixelFormat.alpha, 23124)) {
                int[] ints = new int[bytes.length];
                for (int z = 0; z < bytes.length; z++)
                    ints[z] = bytes[z] << 24;
                texture = gfx.createTexture(-15813, atlasSize, false, atlasSize, ints);
            } else
                texture = gfx.createByteTexture(bytes, atlasSize, false, -13003, atlasSize, PixelFormat.alpha);
            useAlpha = true;
        } else {
            int[] pixels = new int[atlasSize * atlasSize];
            for (int j = 0; j < 256; j++) {
                SpriteFrame sp = sprites[j];
                int[] colors = sp.palette;
                byte[] alphas = sp.alphas;
                byte[] indices = sp.pixels;
                int h = sp.height;
                int w = sp.width;
                sx = (j % 16) * maxDim;
                sy = (j / 16) * maxDim;
                target = sy * atlasSize + sx;
                int sourceIdx = 0;
                if (alphas != null) {
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int idx = indices[sourceIdx] & 255;
                            // The alpha goes in the top byte and the palette colour is ORed below
                            // it.
                            pixels[target++] = alphas[sourceIdx] << 24 | colors[idx];
                            sourceIdx++;
                        }
                        target += atlasSize - w;
                    }
                } else {
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            byte b;
                            // Index 0 leaves the pixel at its zero (transparent) initial value.
                            // Other indexes are ORed with an opaque top byte.
                            if ((b = indices[sourceIdx++]) != 0)
                                pixels[target++] = -16777216 | colors[b & 255];
                            else
                                target++;
                        }
                        target += atlasSize - w;
                    }
                }
            }
            texture = gfx.createTexture(-15813, atlasSize, false, atlasSize, pixels);
            useAlpha = false;
        }
        texture.onToggle(false, TextureFlags.glyphFlags);
        vertexBuffer = gfx.createVertexBuffer(false, -7150);
        // 20 matches the five floats per vertex at four bytes each, and 20480 matches 256 quads of
        // four such vertices.
        vertexBuffer.allocate(20, 20480, 3747);
        // If locking gives no buffer or unlock reports failure, the whole fill is repeated, up to
        // four times. The constructor returns on the first successful unlock.
        for (int tries = 0; tries < 4; tries++) {
            Buffer buffer = vertexBuffer.lock(true, (byte) -57);
            if (buffer != null) {
                Stream wb = gfx.openStream(buffer, (byte) 45);
                // Each factor is the texture's returned extent divided by atlasSize, so
                // multiplying a texel position by it gives a texture coordinate.
                float tw = texture.computeScale(atlasSize, (byte) 2) / atlasSize;
                float th = texture.scaleValue(atlasSize, -10418) / atlasSize;
                for (int j = 0; j < 256; j++) {
                    SpriteFrame sp = sprites[j];
                    int h = sp.height;
                    int w = sp.width;
                    int offY = sp.offsetY;
                    int offX = sp.offsetX;
                    // The four vertices go top-left, bottom-left, bottom-right, top-right, offset
                    // by the sprite's offsets and at z 0, so they form a fan over the quad.
                    float x = j % 16 * maxDim;
                    float y = j / 16 * maxDim;
                    float u1 = x * tw;
                    float v1 = y * th;
                    float u2 = (x + w) * tw;
                    float v2 = (y + h) * th;
                    // The same twenty floats are written whichever writer Stream.c() selects.
                    if (Stream.c()) {
                        wb.b((float) offX);
                        wb.b((float) offY);
                        wb.b(0.0F);
                        wb.b(u1);
                        wb.b(v1);
                        wb.b((float) offX);
                        wb.b((float) (offY + h));
                        wb.b(0.0F);
                        wb.b(u1);
                        wb.b(v2);
                        wb.b((float) (offX + w));
                        wb.b((float) (offY + h));
                        wb.b(0.0F);
                        wb.b(u2);
                        wb.b(v2);
                        wb.b((float) (offX + w));
                        wb.b((float) offY);
                        wb.b(0.0F);
                        wb.b(u2);
                        wb.b(v1);
                    } else {
                        wb.a((float) offX);
                        wb.a((float) offY);
                        wb.a(0.0F);
                        wb.a(u1);
                        wb.a(v1);
                        wb.a((float) offX);
                        wb.a((float) (offY + h));
                        wb.a(0.0F);
                        wb.a(u1);
                        wb.a(v2);
                        wb.a((float) (offX + w));
                        wb.a((float) (offY + h));
                        wb.a(0.0F);
                        wb.a(u2);
                        wb.a(v2);
                        wb.a((float) (offX + w));
                        wb.a((float) offY);
                        wb.a(0.0F);
                        wb.a(u2);
                        wb.a(v1);
                    }
                }
                wb.b();
                if (vertexBuffer.unlock((byte) 23))
                    return;
            }
        }
    }

    final void drawGlyph(char c, int x, int y, int color, boolean useColor) {
        graphics.beginDraw(-83);
        graphics.setTexture(texture, -60);
        // Mask mode or a colour request uses modulate with the colour as a constant argument.
        // Otherwise the texture is drawn unchanged.
        if (useAlpha || useColor) {
            graphics.setCombineOps((byte) 64, ColorCombiner.modulate, TextureCombiner.replace);
            graphics.setCombineArgument(5, GraphicsContext.constantArgument, 0);
            graphics.setConstantColor(110, color);
        } else
            graphics.setCombineOps((byte) 58, TextureCombiner.replace, TextureCombiner.replace);
        // The quads were built at the origin, so this translation places the glyph at x,y.
        graphics.getModelMatrix(false).setTranslation(x, y, 0);
        graphics.applyModelMatrix(64);
        graphics.setVertexBuffer(0, vertexBuffer, 5007);
        graphics.setVertexFormat(graphics.texturedVertexFormat, 1);
        // Vertex c*4 starts glyph c's quad, so c must be below 256.
        graphics.drawPrimitives((byte) 112, c * 4, PrimitiveType.triangleFan, 2);
        // Resets the combine argument to the session default so later draws are not tinted with
        // this colour.
        if (useAlpha || useColor)
            graphics.setCombineArgument(5, SessionState.defaultArgument, 0);
    }

    /**
     * Mask-aware drawing does nothing in this class.
     */
    final void drawGlyph(char c, int x, int y, int color, boolean useColor, MixSource mask, int maskX, int maskY) {
        /* empty */
    }
}
