/*
 * These tests cover particle scenes, light halos, a sector hitbox and the mesh pool reset. A scene
 * is taken from a pool with Scene.obtain, given sources through update and stepped by advance.
 * advance returns false once the scene is stale, at which point the scene is disposed and can be
 * obtained again. Halos and particles draw through a NativeContext that traces its calls to the
 * file named by "native.trace"; drawn() disposes the context and keeps only the draw lines of that
 * trace.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class SceneTest {

    /**
     * Every emitter gets a lifetime of 300 and a speedX of 1000; only the rate varies. At rate 100
     * the tests expect 10 particles per advance, and at rate 10 they expect 1.
     */
    static SpriteSource emitter(int rate) {
        SpriteSource source = new SpriteSource();
        source.definition = new EmitterDefinition();
        source.definition.rate = rate;
        source.definition.lifetime = 300;
        source.definition.speedX = 1000;
        return source;
    }

    // The particles are drawn through the native toolkit: each as a 1x1 sprite of its colour at its projection.
    @Test
    public void particleSystemAdvancesIsReleasedWhenStaleAndRunsAgainFromThePool() throws Exception {
        File trace = File.createTempFile("particles", ".trace");
        NativeContext renderer = toolkit(trace);
        renderer.DA(2, 1, 1, 1);
        SpriteSource source = emitter(100);
        source.z = 100;
        source.definition.size = 1;
        source.definition.color = 0x123456;
        Scene scene = Scene.obtain(0, true);
        scene.update(renderer, 50, new SpriteSource[] {source}, null, false);
        // Each advance adds 10 particles. By 200 the first slot has moved to x 100, and at 900 the
        // stale scene is released and emptied.
        assertTrue(scene.advance(renderer, 100));
        assertEquals(10, scene.count);
        assertEquals(10, scene.prepareRender().entries.size(0));
        scene.render(renderer);
        assertTrue(scene.advance(renderer, 200));
        assertEquals(20, scene.count);
        assertEquals(100, scene.slots[0].x);
        assertFalse(scene.advance(renderer, 900));
        assertTrue(scene.disposed);
        assertEquals(0, scene.count);
        assertEquals(null, scene.slots[0]);
        // The released scene is the one the pool returns next, and it runs again as normal.
        Scene again = Scene.obtain(1000, true);
        assertSame(scene, again);
        again.update(renderer, 1050, new SpriteSource[] {emitter(100)}, null, false);
        assertTrue(again.advance(renderer, 1100));
        assertEquals(10, again.count);
        String drawn = drawn(renderer, trace);
        assertTrue(drawn, drawn.startsWith("NativeRenderer.fromPixels NativeContext [" + 0xff123456 + "] 0 1 1 1 false\n"));
        // split with limit -1 keeps a trailing empty piece, so the number of pieces minus 1 counts
        // every drawPolygon line, including a final one.
        assertEquals(drawn, 10, drawn.split("NativeRenderer.drawPolygon 2 1 1 0 1\n", -1).length - 1);
    }

    @Test
    public void particlesEndAfterTheirLifetimeAndEffectorsMoveThem() {
        // A 4 × 4 software target; these assertions read scene state, not pixels.
        RenderTarget renderer = new RenderTarget(null, 4, 4);
        Scene scene = Scene.obtain(0, true);
        EffectSource wind = new EffectSource();
        wind.definition = new EffectDefinition();
        wind.definition.accelY = 2000;
        EffectSource[] effects = {wind};
        scene.update(renderer, 50, new SpriteSource[] {emitter(10)}, effects, false);
        scene.advance(renderer, 100);
        assertEquals(1, scene.count);
        scene.advance(renderer, 200);
        assertEquals(2, scene.count);
        // The test expects the first particle's speedY to have reached 200 under the 2000 accelY
        // effect.
        assertEquals(200, scene.slots[0].speedY);
        scene.update(renderer, 250, new SpriteSource[0], effects, false);
        // With no sources left, the old particles expire, but advance still reports the scene as
        // live.
        assertTrue(scene.advance(renderer, 700));
        assertEquals(0, scene.count);
        // released scenes give back their global (kind 1) effects' places
        wind.definition.kind = 1;
        int registered = EffectLimits.registeredCount;
        // Each of the 33 scenes registers the kind 1 effect and is released by its advance at 800.
        // The count returning to its start value shows that each release gave its registration
        // back.
        for (int i = 0; i < 33; i++) {
            Scene held = Scene.obtain(0, true);
            held.update(renderer, 0, null, effects, false);
            assertFalse(held.advance(renderer, 800));
        }
        assertEquals(registered, EffectLimits.registeredCount);
    }

    // Texture 5 is loaded: its pixels are all white.
    static final class Textures implements Sampler {
        public int[] sampleInts(float brightness, int id, int width, int check, int height, boolean opaque) {
            return null;
        }

        public float[] sampleFloats(int width, float brightness, int id, int check, int height, boolean alpha) {
            return null;
        }

        /**
         * Every pixel is -1, which has all channel bits set.
         */
        public int[] sampleIntsAt(int width, float brightness, int id, int check, int height, boolean alpha) {
            int[] pixels = new int[width * height];
            java.util.Arrays.fill(pixels, -1);
            return pixels;
        }

        public boolean isSupported(int check, int id) {
            return id == 5;
        }

        public DataRecord lookupEntry(int id, int check) {
            return null;
        }

        public int getLimit(int check) {
            return 0;
        }
    }

    // The native toolkit over the stand-in, tracing its calls to the file.
    static NativeContext toolkit(File trace) {
        // The trace property is set before the context is built, and drawn() clears it after
        // disposal.
        System.setProperty("native.trace", trace.getPath());
        TextureRegistry.provider = new Textures();
        return new NativeContext(null, TextureRegistry.provider, 200, 100);
    }

    // The sprite and model draws of the trace, once the toolkit is released.
    static String drawn(NativeContext context, File trace) throws Exception {
        context.dispose();
        System.clearProperty("native.trace");
        String drawn = "";
        for (String line : Files.readAllLines(trace.toPath())) {
            // Only renderer lines and model "R" lines are kept; all other traced calls are
            // dropped.
            if (line.startsWith("NativeRenderer.") || line.startsWith("NativeModel.R ")) {
                drawn += line + "\n";
            }
        }
        trace.delete();
        return drawn;
    }

    // Draws a halo at (x, 0, z) relative to the camera.
    static String drawHalo(int kind, int x, int z) throws Exception {
        File trace = File.createTempFile("halo", ".trace");
        // Drops halo resources left from an earlier call, whose context has already been disposed.
        LightHalo.releaseResources();
        NativeContext context = toolkit(trace);
        context.DA(100, 50, 256, 256);
        LightHalo halo = new LightHalo(kind, 5, x, 0, z, 100, 0xffffff, false, 0, 0, 0);
        // Angles must compute and visibility must hold before drawAt, otherwise the trace would
        // show no draw.
        assertTrue(halo.computeAngles(0, 0, 0, 512));
        assertTrue(halo.isVisible(context, null));
        halo.drawAt(context, 0, 0, 200, 100, 0, 0, 0, 0, 0, 255);
        return drawn(context, trace);
    }

    @Test
    public void haloInFrontOfTheCameraDrawsOneBehindDoesNot() throws Exception {
        // In front of the camera (z −1000), the halo builds a 64 × 64 texture and draws a 51 × 51
        // quad at (75, 25).
        String front = drawHalo(0, 0, -1000);
        assertTrue(front, front.contains("NativeRenderer.fromPixels NativeContext ["));
        assertTrue(front, front.contains(" 0 64 64 64 false\n"));
        assertTrue(front, front.contains("NativeRenderer.drawQuadTextured 75 25 51 51 0 -1 1 1"));
        // Behind the camera (z 1000), the texture is still built but no quad is drawn.
        String behind = drawHalo(0, 0, 1000);
        assertTrue(behind, behind.contains("NativeRenderer.fromPixels"));
        assertFalse(behind, behind.contains("drawQuadTextured"));
        // Moving the halo 300 to the side moves the quad's x to −25.
        String aside = drawHalo(0, 300, -800);
        assertTrue(aside, aside.contains("NativeRenderer.drawQuadTextured -25 "));
    }

    @Test
    public void glowHaloBuildsItsModelRingAndGlowThenDraws() throws Exception {
        String drawn = drawHalo(1, 0, -1000);
        assertTrue(drawn, drawn.contains("NativeModel.R NativeContext null 577 577 "));
        assertTrue(drawn, drawn.contains("NativeRenderer.drawQuadTextured 6 6 52 52 0 -1 1 1\n"));
        assertTrue(drawn, drawn.contains("NativeRenderer.fromScreen NativeContext 0 0 64 64 "));
        // For kind 1, the 64 × 64 screen capture must come before the main quad draw.
        assertTrue(drawn, drawn.indexOf("fromScreen") < drawn.indexOf("drawQuadTextured 75 25 51 51 0 -1 1 1\n"));
    }

    @Test
    public void sunRaysHaloDrawsTheModelOfItsArchive() throws Exception {
        File root = Files.createTempDirectory("models").toFile();
        File file = new File(root, "7/5/0");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {0, 3, 0, 1, -1, -64, -1, -64, 0, 0, 0, 64, -1, -64, 0, 0, 0, 0, 0, 64, 0, 0,
                0, 0, 0, 1, 0, 2, 0, 100});
        MeshArchive.store = new Archive(root, 7);
        // Kind 2 must draw the model read from the file written above, under the "7/5/0" path of
        // the archive.
        String drawn = drawHalo(2, 0, -1000);
        assertTrue(drawn, drawn.contains("NativeModel.R NativeContext null 3 3 [-64,64,0] [-64,-64,64] [0,0,0] "));
        assertTrue(drawn, drawn.indexOf("fromScreen") < drawn.indexOf("drawQuadTextured 75 25 51 51 0 -1 1 1\n"));
        file.delete();
    }

    @Test
    public void sectorHitboxAcceptsPointsNearItsSegmentOnly() {
        // The segment runs to targetX 100 with radius 10. An inactive box rejects everything. An
        // active box accepts (50, 5) but not (50, 20), accepts 5 past the far end but not 15, and
        // rejects −12 behind the start.
        SectorHitbox box = new SectorHitbox();
        box.targetX = 100;
        box.radius = 10;
        assertFalse(box.isWithinRange(50, 5));
        box.active = true;
        assertTrue(box.isWithinRange(50, 5));
        assertFalse(box.isWithinRange(50, 20));
        assertTrue(box.isWithinRange(105, 0));
        assertFalse(box.isWithinRange(115, 0));
        assertFalse(box.isWithinRange(-12, 0));
    }

    @Test
    public void meshDataResetEmptiesThePool() {
        MeshData.pool = new MeshPart[1];
        MeshData.reset((byte) 0);
        assertEquals(null, MeshData.pool);
    }
}
