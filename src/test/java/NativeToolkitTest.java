/*
 * Drives NativeContext on a canvas inside an AWT frame, then checks which native calls were made
 * and with what arguments by reading back the trace file named by the native.trace property.
 * start() sets that property before it builds the context, so the calls made during construction
 * are traced as well. calls() reduces the trace to the argument strings of one method, in call
 * order, and each test compares them with the values it passed in. The nested TextureSampler
 * shadows any top-level class of that name inside this test, and it returns arrays that reveal
 * which of its methods supplied the texture pixels.
 */
import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The native toolkit on a canvas over the renderer stand-in (stubs/native), read back from its trace.
public class NativeToolkitTest {
    private File trace;
    private Frame frame;
    private Canvas canvas;
    private NativeContext context;

    // Texture 5 has pixels from sampleInts, texture 7 (extent 2) from sampleIntsAt, others are not loaded.
    static final class TextureSampler implements Sampler {
        /**
         * The texture id is the last element, so a traced load such as "5 [1,2,5]" shows both the
         * method and the id.
         */
        public int[] sampleInts(float brightness, int id, int width, int check, int height, boolean opaque) {
            return new int[] {1, 2, id};
        }

        public float[] sampleFloats(int width, float brightness, int id, int check, int height, boolean alpha) {
            return null;
        }

        /**
         * It returns {9, id} so loads taken through this path, texture 7 here, can be told apart
         * in the trace.
         */
        public int[] sampleIntsAt(int width, float brightness, int id, int check, int height, boolean alpha) {
            return new int[] {9, id};
        }

        /**
         * Only 5 and 7 pass; the tests expect ids 6 and -1 to produce no texture load.
         */
        public boolean isSupported(int check, int id) {
            return id == 5 || id == 7;
        }

        /**
         * Extent 2 for id 7 is what leads to sampleIntsAt; span 3 and position 4 show up as fields
         * of the traced load.
         */
        public DataRecord lookupEntry(int id, int check) {
            DataRecord record = new DataRecord();
            record.extent = id == 7 ? 2 : 0;
            record.span = 3;
            record.position = 4;
            return record;
        }

        public int getLimit(int check) {
            return 0;
        }
    }

    @Before
    public void start() throws Exception {
        // The property must be set before the context is built so that its start-up calls are
        // written to this file.
        trace = File.createTempFile("native", ".trace");
        System.setProperty("native.trace", trace.getPath());
        frame = new Frame();
        canvas = new Canvas();
        // With no layout manager, setBounds keeps the canvas at 200x100, the same size that is
        // passed to the context.
        frame.setLayout(null);
        canvas.setBounds(0, 0, 200, 100);
        frame.add(canvas);
        frame.pack();
        context = new NativeContext(canvas, new TextureSampler(), 200, 100);
    }

    @After
    public void stop() {
        context.dispose();
        frame.dispose();
        trace.delete();
        System.clearProperty("native.trace");
    }

    // The arguments of each traced call of the method, in order.
    private List<String> calls(String method) throws Exception {
        // A line matches when it is exactly the method name or the name plus a space, so
        // "NativeContext.C" does not catch "NativeContext.CA ..."; the rest is trimmed, e.g.
        // "NativeContext.MA X 0 0" gives "X 0 0".
        List<String> found = new ArrayList<String>();
        for (String line : Files.readAllLines(trace.toPath()))
            if (line.startsWith(method + " ") || line.equals(method))
                found.add(line.substring(method.length()).trim());
        return found;
    }

    @Test
    public void startsBindsTheThreadAndAttachesTheCanvas() throws Exception {
        // The sampler appears by its binary class name, with "$" for the nested class;
        // construction is expected to init and release the peer once and attach the canvas at
        // 200x100.
        assertEquals("NativeToolkitTest$TextureSampler 0 0", calls("NativeContext.MA").get(0));
        assertEquals(1, calls("NativePeer.nativeInit").size());
        assertEquals(1, calls("NativePeer.nativeRelease").size());
        assertNotNull(context.currentContext());
        assertEquals("NativeContext java.awt.Canvas 200 100", calls("NativeCanvasPeer.sa").get(0));
        assertEquals("NativeCanvasPeer", calls("NativeContext.t").get(0));
    }

    @Test
    public void resizesAndPresentsTheCanvas() throws Exception {
        context.updateCanvas(canvas, 300, 150);
        assertEquals("java.awt.Canvas 300 150", calls("NativeCanvasPeer.oa").get(0));
        context.drawRange(3, 4);
        // The context's own 200x100 is traced here, not the 300x150 that the canvas was just
        // given.
        assertEquals("3 4 200 100", calls("NativeCanvasPeer.H").get(0));
        Rectangle[] regions = {new Rectangle(1, 2, 3, 4), new Rectangle(5, 6, 0, 8), new Rectangle(7, 8, 9, 10)};
        // The count of 2 limits the call to the first two rectangles, and the second has zero
        // width, so only one rectangle is traced, followed by 32 and 0.
        context.setClipRects(regions, 2, 32, 0);
        assertEquals("[1 2 3 4 32 0]", calls("NativeCanvasPeer.K").toString());
        // a canvas attached again is not bound; updating or detaching it, or one never attached, needs no binding
        context.detachCanvas(canvas);
        context.attachCanvas(canvas, 200, 100);
        context.updateCanvas(canvas, 100, 50);
        context.updateCanvas(new Canvas(), 100, 50);
        // Index 1 comes from the re-attached canvas; the canvas that was never attached adds no
        // entry before it.
        assertEquals("java.awt.Canvas 100 50", calls("NativeCanvasPeer.oa").get(1));
        context.detachCanvas(canvas);
        // One "true" is expected for each of the two detaches.
        assertEquals("[true, true]", calls("NativeCanvasPeer.w").toString());
    }

    @Test
    public void drawsAFrameOfLines() throws Exception {
        // For x 10, y 20, width 30 and height 5: the top edge is at y 20 and the bottom at 20+5-1
        // = 24, each 30 long; the sides are at x 10 and 10+30-1 = 39, run from y 21 and are 5-2 =
        // 3 long, so no corner is drawn twice; 0xff00ff traces as 16711935.
        context.drawFrame(10, 20, 30, 5, 0xff00ff, 128);
        assertEquals("[10 20 30 16711935 128, 10 24 30 16711935 128]", calls("NativeContext.drawHorizontalLine").toString());
        assertEquals("[10 21 3 16711935 128, 39 21 3 16711935 128]", calls("NativeContext.drawVerticalLine").toString());
    }

    @Test
    public void makesAndDrawsASpriteFromASpriteFrame() throws Exception {
        SpriteFrame frame = new SpriteFrame();
        frame.width = 2;
        frame.height = 2;
        frame.palette = new int[] {0, 0xff0000};
        frame.pixels = new byte[] {0, 1, 1, 0};
        // The palette and the index bytes are expected to reach the native call unchanged,
        // followed by a null alpha array.
        AbstractRenderer sprite = context.createFromSpec(frame, false);
        assertEquals("NativeContext [0,16711680] [0,1,1,0] null 0 2 2 2", calls("NativeRenderer.fromPalette").get(0));
        sprite.drawSprite(5, 6);
        assertEquals("5 6 1 0 1", calls("NativeRenderer.drawPolygon").get(0));
    }

    @Test
    public void makesAMaskInTheActiveResource() throws Exception {
        // The active resource becomes the MapData that the next source is created in, which is why
        // the traced source call names it.
        context.setActiveResource(context.createResource(7));
        assertEquals("NativeContext 7", calls("MapData.init").get(0));
        MixSource mask = context.createSource(2, 3, new int[] {1, 2}, new int[] {3, 4});
        assertEquals("NativeContext MapData 2 3 [1,2] [3,4]", calls("NativeSource.ma").get(0));
        context.drawMesh(1, 2, 3, 4, 5, 6, mask, 7, 8);
        assertEquals("1 2 3 4 5 6 NativeSource 7 8", calls("NativeContext.Z").get(0));
    }

    /**
     * A one-row frame of width zero indices with offsetX 1 and a black-and-white palette; alphas
     * may be null.
     */
    private static SpriteFrame glyph(int width, byte[] alphas) {
        SpriteFrame frame = new SpriteFrame();
        frame.width = width;
        frame.height = 1;
        frame.offsetX = 1;
        frame.pixels = new byte[width];
        frame.palette = new int[] {0, 0xffffff};
        frame.alphas = alphas;
        return frame;
    }

    @Test
    public void drawsTextWithAShadow() throws Exception {
        int[] advances = new int[256];
        advances['A'] = 7;
        GlyphMetrics metrics = new GlyphMetrics(advances);
        // Without the flag, the glyphs go to NativeGlyphBatch with their pixel rows, widths [2,3],
        // heights, x offsets [1,1] and y offsets [0,0].
        FontRenderer font = context.createFont(metrics, new SpriteFrame[] {glyph(2, null), glyph(3, null)}, false);
        assertEquals("NativeContext null [[0,0],[0,0,0]] [0,16777215] [2,3] [1,1] [1,1] [0,0]", calls("NativeGlyphBatch.S").get(0));
        // Each glyph is drawn twice, first the shadow in colour 0 at +1,+1 and then the glyph
        // itself; 'A' (65) advances 7, so 'B' (66) starts at 10+7 = 17 and its shadow at 18,21.
        font.drawString("AB", 10, 20, 0xffffff, 0, null, 0, 0);
        assertEquals("[65 11 21 0 true null 0 0, 65 10 20 16777215 true null 0 0, 66 18 21 0 true null 0 0, 66 17 20 16777215 true null 0 0]",
            calls("NativeGlyphBatch.PA").toString());
        // With the flag set, the glyphs go to NativeSurface instead.
        context.createFont(metrics, new SpriteFrame[] {glyph(2, null)}, true);
        assertEquals("NativeContext null [[0,0]] [2] [1] [1] [0]", calls("NativeSurface.JA").get(0));
        try {
            // Glyphs that have their own alpha bytes are expected to be rejected with this flag
            // set.
            context.createFont(metrics, new SpriteFrame[] {glyph(2, new byte[2])}, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void runsADrawCommandOnASpriteAndATarget() throws Exception {
        NativeRenderer image = (NativeRenderer) context.createImage(4, 4);
        NativeRenderTarget target = (NativeRenderTarget) context.createTexture(1, 2);
        assertEquals("1 2", calls("NativeRenderTarget.init").get(0));
        RenderListener command = context.createBinding(image, target);
        command.drawRange(1, 2, 3, 4, 5, 6, true, false);
        String ids = image.nativeid + " " + target.nativeid;
        // The binding forwards the context's id, the native ids of the image and the target, and
        // then all of its own arguments.
        assertEquals(context.nativeid + " " + ids + " 1 2 3 4 5 6 true false", calls("NativeDrawCommand.X").get(0));
        context.copyState(command);
        assertEquals(ids, calls("NativeContext.n").get(0));
    }

    /**
     * One face material per value passed; the vertex x values run from -5 to 10.
     */
    private static ModelData model(short... materials) {
        ModelData data = new ModelData();
        data.vertexCount = 3;
        data.vertexX = new int[] {-5, 10, 0};
        data.vertexY = new int[] {0, 4, -2};
        data.vertexZ = new int[] {1, 2, 3};
        data.faceMaterials = materials;
        return data;
    }

    @Test
    public void asksTheSamplerForTheTexturesOfAModel() throws Exception {
        // Of the materials 5, 5, -1, 6 and 7, texture 5 is expected to load only once, -1 and 6
        // not at all, and 7 through sampleIntsAt.
        context.createVertexBuffer(model((short) 5, (short) 5, (short) -1, (short) 6, (short) 7), 0, 0, 0, 0);
        List<String> loads = calls("NativeContext.CA");
        assertEquals(2, loads.size());
        assertTrue(loads.get(0).startsWith("5 [1,2,5] 3 0 "));
        assertTrue(loads.get(1).startsWith("7 [9,7] 3 2 "));
        assertTrue(loads.get(1).endsWith(" 4"));
        // Texture 5 is already loaded, so no new load is expected; an AA call carrying its id,
        // span and extent is traced instead.
        context.createVertexBuffer(model((short) 5), 0, 0, 0, 0);
        assertEquals(2, calls("NativeContext.CA").size());
        assertTrue(calls("NativeContext.AA").get(0).startsWith("5 3 0 "));
    }

    private static AnimationFrame frame(int offset, boolean looping) {
        AnimationFrame frame = new AnimationFrame();
        frame.offsetX = offset;
        frame.offsetY = offset + 1;
        frame.offsetZ = offset + 2;
        frame.scale = 4;
        frame.speed = 5;
        frame.looping = looping;
        return frame;
    }

    private static BoneAnimation animation(int bone, int frame, int duration) {
        BoneAnimation animation = new BoneAnimation();
        animation.boneId = bone;
        animation.frameIndex = frame;
        animation.duration = duration;
        return animation;
    }

    @Test
    public void buildsAndDrawsAModel() throws Exception {
        ModelData data = model((short) -1);
        data.vertices = new Vertex[] {new Vertex(), new Vertex()};
        data.vertices[1].x = 4;
        data.vertices[1].y = 5;
        data.vertices[1].z = 6;
        data.bones = new Bone[] {new Bone()};
        data.bones[0].id = 9;
        AnimationFrames.frames = new AnimationFrame[] {frame(1, true), frame(10, false)};
        data.animations = new BoneAnimation[] {animation(2, 0, 30), animation(3, 1, 40)};
        // The trace flattens vertex coordinates followed by bone id 9, then for each animation its
        // bone, the frame's offsets, scale 4, speed 5 and looping as -1 or 0, with the durations
        // 30 and 40 at the end.
        ChannelBase model = (ChannelBase) context.createVertexBuffer(data, 1, 2, 3, 4);
        String build = calls("NativeModel.R").get(0);
        assertTrue(build.endsWith(" [0,0,0,4,5,6,9] 2 1 1 2 3 4 [2,1,2,3,4,5,-1,3,10,11,12,4,5,0,30,40]"));
        // The expected 15 is the x span of the vertices, 10 - (-5).
        assertEquals(15, model.RA() - model.V());
        NativeBuffer matrix = new NativeBuffer();
        matrix.translate(100, 0, 0);
        ScreenBounds bounds = new ScreenBounds();
        // After a translation of 100 in x, the bounds are expected to be 100-5 = 95 and 100+10 =
        // 110.
        model.draw(matrix, bounds, 0, 0);
        assertEquals(95, bounds.left);
        assertEquals(110, bounds.right);
        assertTrue(bounds.visible);
        ((NativeModel) model).loadState(matrix);
        assertEquals(1, data.vertices[1].m22);
        assertEquals(100, data.bones[0].x);
    }

    @Test
    public void buildsTerrainTrianglesAndDrawsTilesInRange() throws Exception {
        int[][] heights = {{1, 2}, {3, 4}};
        TerrainChunk terrain = (TerrainChunk) context.createMesh(2, 2, heights, new int[][] {{5}}, 128, 0, 1);
        assertEquals("NativeContext null 2 2 [[1,2],[3,4]] [[5]] 128 0 1", calls("TerrainChunk.ga").get(0));
        int[] x = {0, 10, 20};
        int[] a = {0, 2};
        int[] b = {1, 1};
        int[] c = {2, 0};
        // When every triangle's texture id is -1, no U call is traced.
        terrain.buildTriangles(0, 0, x, new int[] {5, 6, 7}, new int[] {0, 0, 10}, null, a, b, c, new int[] {-1, -1}, null,
            new int[] {8, 9}, new int[] {11, 12}, 4, 4, 0, false);
        assertEquals(0, calls("TerrainChunk.U").size());
        // Triangles (0,1,2) and (2,1,0) are expanded to six corners, and each per-triangle value
        // (ids 0 and -1, 8 and 9, 11 and 12) is repeated for its three corners.
        terrain.buildTriangles(0, 0, x, new int[] {5, 6, 7}, new int[] {0, 0, 10}, null, a, b, c, new int[] {0, -1}, null,
            new int[] {8, 9}, new int[] {11, 12}, 4, 4, 0, false);
        assertEquals("0 0 [0,10,20,20,10,0] [5,6,7,7,6,5] [0,0,10,10,0,0] null [0,0,0,-1,-1,-1] null [8,8,8,9,9,9] [11,11,11,12,12,12] 4 4 0 false",
            calls("TerrainChunk.U").get(0));
        // Without an id list, every corner's texture id is expected to be -1, and the second list,
        // 1 and 2, is repeated per corner.
        terrain.buildTriangles(0, 0, x, new int[] {5, 6, 7}, new int[] {0, 0, 10}, null, a, b, c, null, new int[] {1, 2},
            new int[] {8, 9}, new int[] {11, 12}, 4, 4, 0, false);
        assertTrue(calls("TerrainChunk.U").get(1).contains(" [-1,-1,-1,-1,-1,-1] [1,1,1,2,2,2] "));
        terrain.addLight(new TileInstance(1, 2, 3, 4, 5, 0.5F), new int[] {6});
        boolean[][] keys = {{true, true}, {true, true}};
        terrain.renderMaskedAll(1, 0, 1, keys, false, 0);
        terrain.renderMaskedLayer(1, 0, 1, keys, false, 3, 0);
        // The replace accepts each traced light value printed either as 0.5 or as [0.5].
        assertEquals("[0.5, 0.5]", calls("TerrainChunk.q").toString().replace("[0.5]", "0.5"));
        String id = " " + terrain.nativeid + " ";
        List<String> tiles = calls("NativePeer.nativePlayAt");
        assertEquals(2, tiles.size());
        // Each render call is expected to play one tile: first at 0 0, then at 1 0; the second
        // chunk write carries layer 3.
        assertTrue(tiles.get(0).endsWith(id + "0 0") && tiles.get(1).endsWith(id + "1 0"));
        assertTrue(calls("NativePeer.nativeWriteChunk").get(1).endsWith(id + "1 0 3"));
    }

    @Test
    public void bindsOnePeerPerThread() throws Exception {
        // Context 0 is bound on this thread and context 1 on the other; each drawFrameAt is
        // expected to carry the peer that its own thread released when binding.
        context.createContexts(2);
        context.bindContext(0);
        Thread other = new Thread() {
            public void run() {
                context.bindContext(1);
                context.drawFrameAt(2, 0, 0, 0, 0, 0, 0);
            }
        };
        other.start();
        other.join();
        context.drawFrameAt(1, 0, 0, 0, 0, 0, 0);
        List<String> bound = calls("NativePeer.nativeRelease");
        List<String> effects = calls("NativePeer.nativeApplyEffect");
        // Release 0 comes from construction, release 1 from binding 0 here and release 2 from
        // binding 1 on the other thread.
        assertEquals(bound.get(2) + " NativeContext 2 0 0 0 0 0 0", effects.get(0));
        assertEquals(bound.get(1) + " NativeContext 1 0 0 0 0 0 0", effects.get(1));
        try {
            // In this state a resize to 2048 is expected to throw IllegalStateException.
            context.resize(2048);
            fail();
        } catch (IllegalStateException expected) {
        }
        context.unbindContext(0);
        // Unbinding context 0 is expected to flush the peer that was bound on this thread.
        assertEquals(bound.get(1), calls("NativePeer.nativeFlush").get(0));
    }

    @Test
    public void releasesEverythingAndStartsAgain() throws Exception {
        context.createResource(1);
        // Up to 20 rounds of creating an unreferenced image and forcing collection, finalization
        // and a flush, until an image release is traced.
        for (int i = 0; i < 20 && calls("NativeRenderer.w").isEmpty(); i++) {
            context.createImage(1, 1);
            System.gc();
            System.runFinalization();
            NativeSupport.flush(0);
        }
        assertEquals("false", calls("NativeRenderer.w").get(0));
        // Disposing is expected to release the resource with "true" and trace FA once; a second
        // dispose adds nothing.
        context.dispose();
        assertEquals("true", calls("MapData.w").get(0));
        assertEquals(1, calls("NativeContext.FA").size());
        context.dispose();
        assertEquals(1, calls("NativeContext.FA").size());
        // A new context on the same canvas traces a second MA and binds a current context again.
        context = new NativeContext(canvas, new TextureSampler(), 200, 100);
        assertEquals(2, calls("NativeContext.MA").size());
        assertNotNull(context.currentContext());
    }
}
