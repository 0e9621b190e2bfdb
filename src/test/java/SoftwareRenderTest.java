import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoftwareRenderTest {
    static final int R = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff, W = 0xffffffff, C = 0xff000007;

    RenderTarget target = new RenderTarget(null, 8, 8);
    AbstractRenderer sprite = target.createRendererFromPixels(new int[] {R, G, B, W}, 0, 2, 2, 2, false);

    int at(int x, int y) {
        return target.pixels[x + y * 8];
    }

    @Test
    public void spriteDrawnPlainLandsAtItsPosition() {
        sprite.drawSprite(1, 1);
        assertEquals(R, at(1, 1));
        assertEquals(G, at(2, 1));
        assertEquals(B, at(1, 2));
        assertEquals(W, at(2, 2));
        assertEquals(0, at(3, 3));
    }

    @Test
    public void spriteDrawnScaledCoversTheRectangle() {
        sprite.drawQuad(0, 0, 4, 4);
        assertEquals(R, at(1, 1));
        assertEquals(G, at(2, 0));
        assertEquals(B, at(0, 3));
        assertEquals(W, at(3, 3));
        assertEquals(0, at(4, 4));
    }

    @Test
    public void spriteRotatedBy90Degrees() {
        sprite.drawSpriteRotated(4.0F, 4.0F, 4096, 16384);
        assertEquals(R, at(3, 4));
        assertEquals(G, at(3, 3));
        assertEquals(B, at(4, 4));
        assertEquals(W, at(4, 3));
    }

    @Test
    public void spriteTiledRepeatsAndKeepsTheClip() {
        sprite.fillRectCopy(0, 0, 5, 4);
        assertEquals(R, at(2, 2));
        assertEquals(W, at(3, 3));
        assertEquals(R, at(4, 0));
        assertEquals(0, at(5, 0));
        int[] clip = new int[4];
        target.K(clip);
        assertEquals(8, clip[2]);
    }

    @Test
    public void spriteClippedAtTheClipEdge() {
        target.KA(0, 0, 3, 3);
        sprite.drawSprite(2, 2);
        assertEquals(R, at(2, 2));
        assertEquals(0, at(3, 2));
        assertEquals(0, at(2, 3));
    }

    @Test
    public void tintAndAlphaModes() {
        sprite.drawQuadFlat(0, 0, 2, 2, 0, 0x8000ff00, 1);
        assertEquals(0, at(0, 0) & 0xffffff);
        assertEquals(0x7f00, at(1, 0) & 0xffffff);
        sprite.drawQuadFlat(4, 4, 2, 2, 3, 0xff123456, 0);
        assertEquals(0xff123456, at(5, 5));
    }

    @Test
    public void triangleFillsItsSpans() {
        EdgeRasterizer.rasterize(target, new int[] {1, 1, 7, 1, 1, 7}, 0xffff00ff);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                boolean inside = y >= 1 && y < 7 && x >= 1 && x < 8 - y;
                assertEquals(x + "," + y, inside ? 0xffff00ff : 0, at(x, y));
            }
        }
    }

    @Test
    public void concavePolygonLeavesItsNotch() {
        EdgeRasterizer.rasterize(target, new int[] {0, 0, 8, 0, 8, 8, 4, 4, 0, 8}, C);
        assertEquals(C, at(1, 6));
        assertEquals(0, at(3, 6));
        assertEquals(0, at(4, 5));
        assertEquals(C, at(6, 6));
        assertEquals(C, at(4, 3));
    }

    @Test
    public void polygonClippedToTheSpansOfEachRow() {
        int[] starts = {0, 1, 2, 3, 4, 5, 6, 7};
        int[] widths = {8, 2, 2, 2, 2, 2, 2, 1};
        EdgeRasterizer.rasterizeClipped(target, new int[] {0, 0, 8, 0, 8, 8, 0, 8}, C, starts, widths);
        assertEquals(C, at(7, 0));
        assertEquals(0, at(0, 1));
        assertEquals(C, at(3, 2));
        assertEquals(0, at(5, 2));
        assertEquals(C, at(7, 7));
    }

    @Test
    public void spriteDrawnThroughAMask() {
        MixSource mask = target.createSource(8, 2, new int[] {1, 0}, new int[] {1, 8});
        sprite.drawMixSprite(1, 1, mask, 0, 1);
        assertEquals(R, at(1, 1));
        assertEquals(0, at(2, 1));
        assertEquals(B, at(1, 2));
        assertEquals(W, at(2, 2));
    }

    @Test
    public void rotatedSpriteDrawnThroughAMask() {
        int[] starts = new int[8];
        int[] lengths = {0, 0, 0, 1, 8, 0, 0, 0};
        starts[3] = 4;
        MixSource mask = target.createSource(8, 8, starts, lengths);
        sprite.drawSpriteMixed(4.0F, 4.0F, 4096, 0, mask, 0, 0);
        assertEquals(0, at(3, 3));
        assertEquals(G, at(4, 3));
        assertEquals(B, at(3, 4));
        assertEquals(W, at(4, 4));
        // the mask's columns count from the clip's left edge, as drawMixSprite's do
        target.KA(1, 0, 8, 8);
        sprite.drawSpriteMixed(4.0F, 4.0F, 4096, 0, mask, -1, 0);
        assertEquals(0, at(3, 3));
    }

    @Test
    public void ringHasItsHole() {
        RenderTarget.rows = new int[21][21];
        AudioMixer.drawCircleSpans(10, 8, 1, 10, 2, 3, -1);
        int[][] rows = RenderTarget.rows;
        assertEquals(2, rows[10][10]);
        assertEquals(1, rows[10][3]);
        assertEquals(1, rows[3][10]);
        assertEquals(0, rows[10][1]);
        assertEquals(0, rows[3][3]);
    }

    @Test
    public void stringDrawnGlyphByGlyphInTheColour() {
        SpriteFrame square = frame(2, 2, new byte[] {1, 1, 1, 1});
        SpriteFrame bar = frame(1, 3, new byte[] {1, 1, 1});
        FontRenderer font = target.createFont(new GlyphMetrics(new int[] {3, 2}), new SpriteFrame[] {square, bar}, false);
        font.drawString("\u0001\u0000", 1, 1, 0xff00ff, -1, null, 0, 0);
        assertEquals(0xff00ff, at(1, 3));
        assertEquals(0, at(2, 1));
        assertEquals(0xff00ff, at(3, 1));
        assertEquals(0xff00ff, at(4, 2));
        assertEquals(0, at(5, 1));
        assertEquals(5, font.stringWidth("\u0001\u0000"));
    }

    static SpriteFrame frame(int width, int height, byte[] pixels) {
        SpriteFrame frame = new SpriteFrame();
        frame.width = width;
        frame.height = height;
        frame.pixels = pixels;
        frame.palette = new int[] {0, 0xffffff};
        return frame;
    }
}
