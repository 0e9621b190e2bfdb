/*
 * Drives the OpenGL and Direct3D helpers and reads back the state kept by the static jaggl and
 * jagdx classes: bound textures, vertices, texture environment and texgen planes. The glyph fonts
 * pack 256 generated glyphs into a 48 by 48 atlas of 3 by 3 cells, 16 cells to a row. Tests clear
 * the shared vertex list before the draw they check.
 */
import static org.junit.Assert.*;

import jagdx.IDirect3DDevice;
import jagdx.IDirect3DSwapChain;
import jagdx.IDirect3DVolumeTexture;
import jaggl.OpenGL;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class GlD3dTest {

    // 256 glyphs: glyph i is (1 + i % 3) x 2 at offset (i % 2, 1); glyphs i % 16 == 0 carry an alpha plane.
    private static SpriteFrame[] glyphs() {
        SpriteFrame[] frames = new SpriteFrame[256];
        for (int i = 0; i < 256; i++) {
            SpriteFrame f = frames[i] = new SpriteFrame();
            f.width = 1 + i % 3;
            f.height = 2;
            f.offsetX = i % 2;
            f.offsetY = 1;
            f.palette = new int[]{0, 0x112233, 0x445566};
            f.pixels = new byte[f.width * 2];
            for (int p = 0; p < f.pixels.length; p++) {
                f.pixels[p] = (byte) ((p + i) % 3);
            }
            if (i % 16 == 0) {
                f.alphas = new byte[f.pixels.length];
                for (int p = 0; p < f.alphas.length; p++) {
                    f.alphas[p] = (byte) (p * 40 + 7);
                }
            }
        }
        return frames;
    }

    /**
     * The static extension list is set before the context is built, which is the order these tests
     * rely on.
     */
    private static GraphicsContext gl(String extensions) {
        OpenGL.extensions = extensions;
        return new GraphicsContext();
    }

    private static void assertVertex(float[] v, float x, float y, float u, float t) {
        assertArrayEquals(new float[]{x, y, 0, u, t}, v, 1e-5f);
    }

    @Test
    public void glyphFontPacksTheAtlasAndDrawsAGlyphFromItsDisplayList() {
        SpriteFrame[] frames = glyphs();
        GraphicsContext ctx = gl("");
        GlyphFont font = new GlyphFont(ctx, new GlyphMetrics(new int[256]), frames, true);
        OpenGL.vertices.clear();
        // 'A' is 65: width 1 + 65 % 3 = 3, height 2 and offset (1, 1), so its quad runs from (11,
        // 21) to (14, 23).
        font.drawGlyph('A', 10, 20, 0x80112233, false);
        // 34037 is GL_TEXTURE_RECTANGLE, so the coordinates are in texels. 'A' sits in cell column
        // 1, row 4, so u runs from 3 to 6. Counting rows from the bottom gives a top t of 48 - 12
        // = 36.
        OpenGL.Texture atlas = OpenGL.boundTexture(34037);
        assertEquals(48, atlas.width);
        assertEquals(48, atlas.height);
        assertEquals(0x80112233, OpenGL.color);
        assertEquals(4, OpenGL.vertices.size());
        assertVertex(OpenGL.vertices.get(0), 11, 21, 3, 36);
        assertVertex(OpenGL.vertices.get(2), 14, 23, 6, 34);
        assertEquals(0.0f, OpenGL.translation[0], 0.0f);
        // a string: each quad's texture coordinates fall on its own glyph's texels, row by row (texel row t - 1 - r);
        // pixels become 255 where not 0, and 'P' (80) has an alpha plane that is copied
        GlSprite mask = new GlSprite();
        mask.texture = (GlTexture) ctx.createTexture(0, 8, false, 4, new int[32]);
        OpenGL.vertices.clear();
        font.drawString("BCP", 0, 0, -1, -1, mask, 0, 0);
        for (int g = 0; g < 3; g++) {
            SpriteFrame glyph = frames["BCP".charAt(g)];
            float[] corner = OpenGL.vertices.get(g * 4);
            for (int p = 0; p < glyph.pixels.length; p++) {
                byte texel = atlas.bytes[((int) corner[4] - 1 - p / glyph.width) * 48 + (int) corner[3] + p % glyph.width];
                assertEquals(glyph.alphas != null ? glyph.alphas[p] : glyph.pixels[p] == 0 ? 0 : -1, texel);
            }
        }
    }

    @Test
    public void colourGlyphFontUsesThePaletteAndTexGenMask() {
        GraphicsContext ctx = gl("");
        GlyphFont font = new GlyphFont(ctx, new GlyphMetrics(new int[256]), glyphs(), false);
        OpenGL.Texture atlas = OpenGL.boundTexture(3553);
        // rows stored bottom up: atlas row 12 is texel row 35
        assertEquals(0xff445566, atlas.ints[35 * 48 + 3]);
        // Pixel 0 of 'A' has index (0 + 65) % 3 = 2, which is opaque 0x445566. Pixel 1 has index 0
        // and stays 0.
        assertEquals(0, atlas.ints[35 * 48 + 4]);
        // Texel row 32 is atlas row 15, the top of cell row 5, column 0. That is glyph 80, 'P',
        // whose pixel 2 has index (2 + 80) % 3 = 1 and alpha 2 * 40 + 7 = 87.
        assertEquals(87 << 24 | 0x112233, atlas.ints[32 * 48 + 2]);
        GlSprite mask = new GlSprite();
        mask.texture = (GlTexture) ctx.createTexture(0, 8, false, 4, new int[32]);
        OpenGL.vertices.clear();
        font.drawGlyph('A', 0, 0, -1, false, mask, 2, 3);
        // 8192 and 8193 are GL_S and GL_T. The 8 by 4 mask is mapped by s = (x - 2) / 8 and t = (y
        // - 3) / 4, taken from offsets 2 and 3.
        assertArrayEquals(new float[]{1 / 8f, 0, 0, -2 / 8f}, OpenGL.texGenPlanes.get(8192), 0);
        assertArrayEquals(new float[]{0, 1 / 4f, 0, -3 / 4f}, OpenGL.texGenPlanes.get(8193), 0);
        // 3168, GL_TEXTURE_GEN_S, is off again once the glyph is drawn.
        assertFalse(OpenGL.enabled.contains(3168));
        // Vertex 1 is the lower left, (0 + 1, 0 + 1 + 2), and its t is normalised and flipped: 1 -
        // (12 + 2) / 48.
        assertVertex(OpenGL.vertices.get(1), 1, 3, 3 / 48f, 1 - 14 / 48f);
    }

    @Test
    public void glyphTextureBatchFillsItsVertexBufferAndDrawsAGlyph() {
        FontRenderer batch = gl("").createFont(new GlyphMetrics(new int[256]), glyphs(), true);
        // For this context and a true flag, createFont returns the batch kind.
        assertTrue(batch instanceof GlyphTextureBatch);
        OpenGL.vertices.clear();
        batch.drawGlyph('A', 10, 20, 0x123456, false);
        OpenGL.Texture atlas = OpenGL.boundTexture(3553);
        // Rows here run top down: row 12 is the top of 'A', whose pixel 0 has index 2 and becomes
        // 255.
        assertEquals(-1, atlas.bytes[12 * 48 + 3]);
        assertEquals(4, OpenGL.vertices.size());
        // t grows downward here, 12/48 at the top and 14/48 at the bottom, unlike the flipped
        // coordinates of the colour font.
        assertVertex(OpenGL.vertices.get(0), 11, 21, 3 / 48f, 12 / 48f);
        assertVertex(OpenGL.vertices.get(2), 14, 23, 6 / 48f, 14 / 48f);
        // 8705 is GL_TEXTURE_ENV_COLOR and holds the glyph colour. 34176, GL_SOURCE0_RGB, reads
        // 5890, GL_TEXTURE.
        assertEquals(0x123456, (int) OpenGL.texEnv.get(8705));
        assertEquals(5890, (int) OpenGL.texEnv.get(34176));
    }

    @Test
    public void textureLoaderBuildsLayersWithoutThe3dExtension() {
        TextureLoader loader = new TextureLoader(gl(""));
        assertNull(loader.texture);
        // Without GL_EXT_texture3D the loader builds 2D layers instead of one 3D texture. Layer 5
        // is 128 by 128 GL_LUMINANCE_ALPHA (6410), two bytes a texel, 32768 in all.
        OpenGL.Texture layer = OpenGL.textures.get(loader.layers[5].id);
        assertEquals(128, layer.width);
        assertEquals(6410, layer.format);
        assertEquals(32768, layer.bytes.length);
        assertEquals(85, layer.bytes[32767]);
        assertEquals((byte) 204, OpenGL.textures.get(loader.mipTextures[3].id).bytes[0]);
    }

    @Test
    public void textureLoaderBuilds3dTexturesAndTheBlendTextureWhenAvailable() {
        TextureLoader plain = new TextureLoader(gl("GL_EXT_texture3D"));
        assertNull(plain.layers);
        assertNull(plain.blendTexture);
        OpenGL.Texture volume = OpenGL.textures.get(plain.texture.id);
        assertEquals(16, volume.depth);
        // Slices are 32768 bytes each, and slice 7 starts with 7 * 17 = 119.
        assertEquals(7 * 17, volume.bytes[7 * 32768]);
        TextureLoader loader = new TextureLoader(gl("GL_EXT_texture3D GL_EXT_framebuffer_object"));
        OpenGL.Texture blend = OpenGL.textures.get(loader.blendTexture.id);
        // 6408 is GL_RGBA, and 10241, GL_TEXTURE_MIN_FILTER, is set to 9984,
        // GL_NEAREST_MIPMAP_NEAREST.
        assertEquals(6408, blend.internalFormat);
        assertEquals(9984, (int) blend.parameters.get(10241));
        // the luminance slices: slice 2 is all 2 * 16 + 8
        assertEquals(40, blend.bytes[2 * 128 * 128 + 5]);
    }

    @Test
    public void tileLoaderSplitsTheRowsOfALoadedSprite() throws Exception {
        File dir = Files.createTempDirectory("sprites").toFile();
        File group = new File(dir, "0/0");
        group.mkdirs();
        // one 2 x 2 frame, indices 1 2 / 2 0, palette 0x123456 0xabcdef; sprite 10 has the palette 0x123456 0x265358
        byte[] sprite = {0, 1, 2, 2, 0, 0x12, 0x34, 0x56, (byte) 0xab, (byte) 0xcd, (byte) 0xef, 0, 2, 0, 2, 2, 0, 0, 0, 0, 0, 2, 0, 2, 0, 1};
        Files.write(new File(group, "9").toPath(), sprite);
        sprite[8] = 0x26;
        sprite[9] = 0x53;
        sprite[10] = 0x58;
        Files.write(new File(group, "10").toPath(), sprite);
        // Sprite ids 9 to 11 resolve through this static archive, so it is set before the loaders
        // run.
        TextureOp.sprites = new Archive(dir, 0);
        // Rows have 3 entries, one more than the sprite width, so they wrap around.
        TextureGrid.width = 3;
        TileLoader loader = new TileLoader(), other = new TileLoader(), missing = new TileLoader();
        loader.spriteId = 9;
        other.spriteId = 10;
        missing.spriteId = 11;
        int[][] rows = loader.getRowColours(1, 200);
        // row 1 is 0xffabcdef, 0 and wraps back to 0xffabcdef
        assertArrayEquals(new int[]{0xab0, 0, 0xab0}, rows[0]);
        assertArrayEquals(new int[]{0xcd0, 0, 0xcd0}, rows[1]);
        assertArrayEquals(new int[]{0xef0, 0, 0xef0}, rows[2]);
        assertArrayEquals(new int[]{0x260, 0, 0x260}, other.getRowColours(1, 200)[0]);
        // A repeat call returns the same arrays, so each loader caches its result.
        assertSame(rows, loader.getRowColours(1, 200));
        assertArrayEquals(new int[]{0x120, 0xab0, 0x120}, loader.getRowColours(0, 200)[0]);
        // A missing sprite gives rows of zeros as wide as the grid.
        assertArrayEquals(new int[3], missing.getRowColours(1, 200)[0]);
    }

    @Test
    public void texture3dUploadsItsTexels() {
        byte[] data = new byte[24];
        for (int i = 0; i < 24; i++) {
            data[i] = (byte) (i * 3);
        }
        Texture3D texture = new Texture3D(gl(""), PixelFormat.alpha, 2, 3, 4, data);
        OpenGL.Texture t = OpenGL.textures.get(texture.id);
        // 32879 is GL_TEXTURE_3D and 6406 is GL_ALPHA, and the bytes go up unchanged.
        assertEquals(32879, t.target);
        assertEquals(6406, t.internalFormat);
        assertEquals(4, t.depth);
        assertArrayEquals(data, t.bytes);
        assertEquals(4, OpenGL.unpackAlignment);
    }

    // a 3 x 2 x 2 volume of the format, its bytes 1, 2, 3...
    private static byte[] upload(int rowAlignment, int sliceAlignment, MemoryPool format) {
        IDirect3DDevice device = new IDirect3DDevice();
        device.rowAlignment = rowAlignment;
        device.sliceAlignment = sliceAlignment;
        byte[] data = new byte[12 * format.pixelSize];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i + 1);
        }
        VolumeTextureUpload upload = new VolumeTextureUpload(new DeviceContext(device), format, 3, 2, 2, data);
        IDirect3DVolumeTexture texture = (IDirect3DVolumeTexture) upload.getVolumeTexture(-1828);
        // With 0 in place of -1828, no texture is handed out.
        assertNull(upload.getVolumeTexture(0));
        assertFalse(texture.locked);
        upload.release(200);
        assertTrue(texture.released);
        return texture.memory;
    }

    @Test
    public void volumeTextureCopiesByWholeBoxSliceOrRow() {
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, upload(1, 1, PixelFormat.alpha));
        // With a slice pitch of 8, each 6-byte slice is padded with two zeros.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 0, 0, 7, 8, 9, 10, 11, 12, 0, 0}, upload(1, 8, PixelFormat.alpha));
        // With a row pitch of 4, each 3-byte row gets one zero.
        assertArrayEquals(new byte[]{1, 2, 3, 0, 4, 5, 6, 0, 7, 8, 9, 0, 10, 11, 12, 0}, upload(4, 1, PixelFormat.alpha));
        // luminance-alpha: 2 bytes a texel, 6 a row in rows of 8
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 0, 0, 7, 8, 9, 10, 11, 12, 0, 0, 13, 14, 15, 16, 17, 18, 0, 0,
                19, 20, 21, 22, 23, 24, 0, 0}, upload(4, 1, new MemoryPool(6410)));
    }

    @Test
    public void swapChainPresentsUntilReleased() {
        IDirect3DSwapChain chain = new IDirect3DSwapChain();
        SwapChainPresenter presenter = new SwapChainPresenter(chain, chain.a(0, 0));
        // present(1, 0) presents and returns 0. present(1, 2) returns -69, and the presented count
        // stays 1.
        assertEquals(0, presenter.present(1, 0));
        assertEquals(-69, presenter.present(1, 2));
        assertEquals(1, chain.presented);
        assertTrue(presenter.isValid((byte) 100));
        // Release frees the chain and its back buffer and leaves the presenter invalid.
        presenter.release(3483);
        assertTrue(chain.released);
        assertTrue(chain.backBuffer.released);
        assertFalse(presenter.isValid((byte) 100));
    }
}
