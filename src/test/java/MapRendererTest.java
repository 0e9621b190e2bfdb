import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The world map: a hand-made area in a cache folder, loaded and drawn through MapRenderer.
public class MapRendererTest {

    // Cache layout: <root>/<archive>/<group>/<file>; <root>/<archive>/<group>/name holds the group name.
    // Archive 0: the map, group 0 named "" (both hidden group names are empty): file 0 is the area.
    // Archive 1: configs, group 0 underlays, 1 overlay floors, 2 loc types, 3 map sprite types.
    // Archive 2: texture definitions (group 0). Archive 3: texture images. Archive 4: map sprites.
    static final int MAP = 0, CONFIG = 1, TEXTURES = 2, TEXTURE_IMAGES = 3, SPRITES = 4;
    static final int REGION = 50; // the area is the 64x64 region 50,50: world squares 3200..3263
    /**
     * A packed colour with hue 20 from bit 10 up, 5 at bit 7 and 80 in the low 7 bits: 20 * 1024 +
     * 5 * 128 + 80 = 21200.
     */
    static final int TEXTURE_HSL = 20 << 10 | 5 << 7 | 80;

    static void writeCache(File root) throws IOException {
        file(root, MAP, 0, 0, area());
        Files.write(new File(root, MAP + "/0/name").toPath(), new byte[0]);
        file(root, CONFIG, 0, 0, bytes(1, 0x40, 0xa0, 0x40, 0));     // underlay 1: green
        file(root, CONFIG, 0, 1, bytes(1, 0x80, 0x60, 0x40, 0));     // underlay 2: brown
        file(root, CONFIG, 1, 0, bytes(1, 0x30, 0x50, 0xc0, 0));     // overlay 1: blue
        file(root, CONFIG, 1, 1, bytes(1, 0x20, 0x40, 0xa0, 4, 0));  // overlay 2: the background
        file(root, CONFIG, 1, 2, bytes(2, 0, 0, 1, 0xff, 0xff, 0xff, 0)); // overlay 3: texture 0
        file(root, CONFIG, 2, 1, bytes(0));                          // loc 1: a wall
        file(root, CONFIG, 2, 2, bytes(6, 0, 7, 0));                 // loc 2: map function 7
        file(root, CONFIG, 2, 3, bytes(3, 0, 0, 0));                 // loc 3: map sprite 0
        file(root, CONFIG, 2, 4, bytes(9, 0, 2, 2, 0xff, 0xff, 0, 2, 0)); // loc 4: by int var 2 none / loc 2
        file(root, CONFIG, 3, 0, bytes(1, 0, 0, 3, 0));              // map sprite 0: sprite 0, loc size
        file(root, SPRITES, 0, 0, sprite(0xff00ff, 1));
        // Two pixels, coloured then empty. Scaled to 128 wide, this gives each row its 64 lit and
        // 64 empty pixels, as texturePixelsReachTheNativeToolkit checks.
        file(root, TEXTURE_IMAGES, 0, 0, sprite(0x406080, 1, 0));
        // The packed colour is written high byte first: 21200 gives 82 and 208.
        file(root, TEXTURES, 0, 0, bytes(TEXTURE_HSL >> 8, TEXTURE_HSL & 0xff, 0, 0));
    }

    // The area file: underlay and overlay lists, then one 64x64 region block of tiles (x outer, y inner).
    static byte[] area() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 2, 1, 2);      // underlays: ids 1, 2
        write(out, 2, 1, 3);      // overlays: ids 1, 3
        // The block's region x and y are both 50, so tile x, y lies on world square 3200 + x, 3200
        // + y.
        write(out, 0, REGION, REGION);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Square 10,20 holds the two locs. Row 10 holds one test square at each even x
                // from 10 to 22, with plain ground between them. Columns 24 and up are brown, so
                // the blend border falls at 23.
                if (x == 10 && y == 20) {
                    write(out, 1 | 0x10, 1, 2, 0, 1, 1 << 6, 0, 4, 10); // two locs: a wall turned once, loc 4
                } else if (y != 10 || x < 10 || x > 22 || (x & 1) != 0) {
                    write(out, x < 24 ? 0 : 1 << 2); // underlay only: list entry 0 or 1
                } else if (x == 10) {
                    write(out, 2, 1);                // overlay list entry 0, underlay 1
                } else if (x == 12) {
                    write(out, 1 | 8, 1, 1, 1);      // underlay 1, overlay 1, shape 1 rotation 0
                } else if (x == 14) {
                    write(out, 1 | 0x10, 1, 1, 0, 1, 0);  // underlay 1, one loc: loc 1 as wall type 0
                } else if (x == 16) {
                    write(out, 1 | 0x10, 1, 1, 0, 2, 10); // underlay 1, one loc: loc 2 as type 10
                } else if (x == 18) {
                    write(out, 1 | 1 << 1, 1, 2);    // underlay 1; the floor above: underlay 2
                } else if (x == 20) {
                    write(out, 2 | 1 << 2, 1);       // overlay list entry 1 (textured), underlay 1
                } else {
                    write(out, 1 | 0x10, 1, 1, 0, 3, 10); // underlay 1, one loc: loc 3 (map sprite)
                }
            }
        }
        return out.toByteArray();
    }

    // A one-frame sprite file (SpriteFrame): a row of palette indices (0 empty, 1 rgb), palette, trailer.
    static byte[] sprite(int rgb, int... row) {
        int w = row.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 0);
        write(out, row);
        // The palette colour is written as three bytes, high first.
        write(out, rgb >> 16, rgb >> 8 & 0xff, rgb & 0xff, 0, w, 0, 1, 1, 0, 0, 0, 0, 0, w, 0, 1, 0, 1);
        return out.toByteArray();
    }

    /**
     * The archive and group folders are made as needed, and an existing file is overwritten.
     */
    static void file(File root, int archive, int group, int file, byte[] data) throws IOException {
        File dir = new File(root, archive + "/" + group);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(file)));
        out.write(data);
        out.close();
    }

    static byte[] bytes(int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, values);
        return out.toByteArray();
    }

    /**
     * ByteArrayOutputStream.write keeps only the low 8 bits, so -4 is written as 0xfc and values
     * above 255 wrap.
     */
    static void write(ByteArrayOutputStream out, int... values) {
        for (int v : values) {
            out.write(v);
        }
    }

    File root;
    RenderTarget target;
    /**
     * Loc 4 reads int var 2, so four slots are enough.
     */
    GameVars vars = new GameVars(4);
    TextureSampler sampler;

    @Before
    public void setUp() throws IOException {
        root = Files.createTempDirectory("map").toFile();
        writeCache(root);
        sampler = new TextureSampler(new Archive(root, TEXTURES), new Archive(root, TEXTURE_IMAGES));
        // 160 pixels is 40 squares at 4 pixels a square, the span setViewport maps.
        target = new RenderTarget(sampler, 160, 160);
        Archive config = new Archive(root, CONFIG);
        MapRenderer.load(new Archive(root, MAP), new World(config, 1), new OverlayTypeTable(config, 0),
                new OverlayDefLoader(config, 2), new SpriteLoader(new Archive(root, SPRITES)),
                new BitReverser(config, 3), vars);
    }

    @After
    public void tearDown() {
        // MapRenderer holds its tiles in static fields, so each test frees them to keep one area
        // out of the next.
        MapRenderer.freeTiles();
    }

    // The program's order: the area, its tiles and colours, its file, the icons, the view, the frame.
    private void drawArea() {
        MapRenderer.setActiveLoc(0);
        MapRenderer.camX = REGION * 64;
        MapRenderer.camY = REGION * 64;
        MapRenderer.sizeX = 64;
        MapRenderer.sizeY = 64;
        MapRenderer.locSpawns = new IntQueue(1);
        // The key holds the world x above bit 14 and the y in the low 14 bits: square 3220,3230 is
        // area square 20,30.
        MapRenderer.locSpawns.keys[0] = 3220 << 14 | 3230;
        // The value becomes the queued item's id.
        MapRenderer.locSpawns.values[0] = 9;
        // The draw queue is static, so items from an earlier draw are cleared first.
        MapRenderer.drawQueue.clear(0);
        MapRenderer.allocateTiles();
        MapRenderer.updateColors(sampler, 0, 0);
        MapRenderer.loadRegion(target, 0, 0);
        MapRenderer.collectSpawns();
        // squares -4..35 by 0..39 of the area onto 160x160 pixels: 4 pixels a square
        MapRenderer.setViewport(3196, 3240, 3236, 3200, 0, 0, 160, 160);
        MapRenderer.drawSceneFrame(target);
    }

    // The top-left pixel of the 4x4 pixels of area square x, y.
    private int pixel(int x, int y, int dx, int dy) {
        // y grows north while pixel rows grow down, and the view starts 4 squares west of the
        // area. For example, pixel(5, 30, 1, 1) is column 9 * 4 + 1 = 37 and row 156 - 120 + 1 =
        // 37.
        return target.pixels[(x + 4) * 4 + dx + (156 - y * 4 + dy) * 160];
    }

    private static int floor(int rgb) {
        // Overlay colours go through HslAdjuster without the hue rounding that ground() applies.
        return 0xff000000 | ColorTables.hslToRgb[HslAdjuster.adjust((byte) 0, 96, ColorTables.packRgb(rgb))];
    }

    static int ground(int rgb) {
        int[] hsl = ColorTables.rgbToHsl(rgb);
        // Integer division rounds the hue as the blend does. Hue 100 with hsl[3] = 30 gives 3000 /
        // 256 = 11, then 11 * 256 / 30 = 93.
        int hue = hsl[0] * hsl[3] / 256 * 256 / hsl[3];
        return 0xff000000 | ColorTables.hslToRgb[HslLighting.adjust(96, 0, TileStack.packHsl(hue, 0, hsl[1], hsl[2]))];
    }

    @Test
    public void drawsTheArea() {
        drawArea();
        int green = ground(0x40a040);
        int brown = ground(0x806040);
        assertEquals(green, pixel(5, 30, 1, 1));
        assertEquals(brown, pixel(35, 30, 1, 1));
        // blended: the squares at the border of the two underlays lie between them
        int border = pixel(23, 30, 1, 1);
        assertTrue(border != green && border != brown);
        // Only red is compared: green's red (0x40) is below brown's (0x80), so a blend must fall
        // strictly between them.
        assertTrue((border >> 16 & 0xff) > (green >> 16 & 0xff) && (border >> 16 & 0xff) < (brown >> 16 & 0xff));
        // a full overlay, a shaped overlay (lower-left half), a wall line on the west edge
        assertEquals(floor(0x3050c0), pixel(10, 10, 2, 2));
        // dy grows south, so dy 3 is the square's south row, inside the lower-left half. The
        // top-right pixel stays ground.
        assertEquals(floor(0x3050c0), pixel(12, 10, 0, 3));
        assertEquals(green, pixel(12, 10, 3, 0));
        // The wall is one pixel wide: column 0 is wall grey and column 1 is already ground.
        assertEquals(0xffcccccc, pixel(14, 10, 0, 1));
        assertEquals(green, pixel(14, 10, 1, 1));
        // the floor above covers the ground with its own underlay
        assertEquals(brown, pixel(18, 10, 1, 1));
        // the textured overlay takes the texture's average colour
        assertEquals(0xff000000 | ColorTables.hslToRgb[HslAdjuster.adjust((byte) 0, 96, TEXTURE_HSL)], pixel(20, 10, 1, 1));
        // a map sprite drawn at the loc's size
        assertEquals(0xffff00ff, pixel(22, 10, 1, 1));
        // The one-pixel sprite covers the whole 4x4 square, including the far corner.
        assertEquals(0xffff00ff, pixel(22, 10, 3, 3));
        // outside the area: the checkerboard of the grey and the background floor
        assertEquals(0xff4b5368, pixel(-4, 0, 1, 1));
        assertEquals(floor(0x2040a0), pixel(-4, 4, 1, 1));
    }

    @Test
    public void queuesIconsAtTheirScreenPositions() {
        drawArea();
        DrawQueue queue = MapRenderer.drawScene(target);
        DrawItem loc = (DrawItem) queue.first((byte) 0);
        DrawItem spawn = (DrawItem) queue.next((byte) 0);
        // Exactly two icons appear. Loc 3's map sprite is drawn into the frame rather than queued,
        // and with int var 2 unchanged loc 4 gives nothing.
        assertNull(queue.next((byte) 0));
        assertEquals(7, loc.id);
        // Icons sit at the south-west corner of their square: x = (x + 4) * 4 and y = (40 - y) *
        // 4. Loc 2 at 16,10 gives 80,120, and the spawn at 20,30 gives 96,40.
        assertEquals(80, loc.screenX);
        assertEquals(120, loc.screenY);
        assertEquals(9, spawn.id);
        assertEquals(96, spawn.screenX);
        assertEquals(40, spawn.screenY);
    }

    // A loc whose type a game variable turns into another takes that one's map function.
    @Test
    public void locTurnsByGameVariable() {
        vars.values[2] = 1;
        drawArea();
        // With int var 2 at 1, loc 4 turns into loc 2 and comes first, ahead of the loc at 16,10.
        DrawItem item = (DrawItem) MapRenderer.drawScene(target).first((byte) 0);
        assertEquals(7, item.id);
        // Square 10,20: (10 + 4) * 4 = 56 and (40 - 20) * 4 = 80.
        assertEquals(56, item.screenX);
        assertEquals(80, item.screenY);
        // the square's other loc, a wall turned a quarter, runs along its north edge
        assertEquals(0xffcccccc, pixel(10, 20, 2, 0));
        assertEquals(ground(0x40a040), pixel(10, 20, 2, 1));
    }

    // A landmark polygon of squares 2..10 (pixels 24..56 by 120..152): filled, and outlined in its edge colour,
    // with a line width in dashes.
    private BitMath drawLandmark(int lineWidth, int dashLength, int gapLength) {
        drawArea();
        BitMath shape = new BitMath();
        // Points are in squares, relative to mapX and mapY: 0..8 from square 2 covers squares
        // 2..10.
        shape.points = new int[] {0, 0, 8, 0, 8, 8, 0, 8};
        shape.fillColor = 0xff112233;
        shape.colors = new int[] {0xffeeeeee};
        // All four edges take index 0, the single edge colour.
        shape.colorIndices = new byte[4];
        shape.lineWidth = lineWidth;
        shape.dashLength = dashLength;
        shape.gapLength = gapLength;
        DrawItem item = new DrawItem(0);
        item.mapX = 2;
        item.mapY = 2;
        MapRenderer.drawSpriteOverlay(target, item, shape);
        return shape;
    }

    @Test
    public void drawsALandmarkPolygon() {
        drawLandmark(0, 0, 0);
        assertEquals(0xff112233, pixel(6, 6, 0, 0));
        // With line width 0 the outline is solid, so rows 140 and 145 of the west edge are both
        // edge colour.
        assertEquals(0xffeeeeee, target.pixels[24 + 140 * 160]);
        assertEquals(0xffeeeeee, target.pixels[24 + 145 * 160]);
        // Column 23 is just outside the polygon and keeps the ground.
        assertEquals(ground(0x40a040), target.pixels[23 + 140 * 160]);
    }

    @Test
    public void drawsADashedLandmarkOutline() {
        drawLandmark(1, 4, 4);
        // the west and north edges start at 24, 120: dashes of 4 pixels, then gaps of 4 in the fill
        assertEquals(0xffeeeeee, target.pixels[24 + 145 * 160]);
        // Dashes start at row 120: 120..123 dash, 124..127 gap and so on. Row 141 falls in a gap,
        // and row 145 falls in the dash 144..147.
        assertEquals(0xff112233, target.pixels[24 + 141 * 160]);
        assertEquals(0xffeeeeee, target.pixels[40 + 120 * 160]);
        // Along the north edge from x 24: 40..43 is a dash and 44..47 a gap.
        assertEquals(0xff112233, target.pixels[44 + 120 * 160]);
    }

    // A model with texture 0 drawn by the native toolkit: it asks the Sampler for the texture's pixels (the image
    // scaled to 128x128, brightness 0.7 as a power) and hands them on; texture 1 has no definition.
    @Test
    public void texturePixelsReachTheNativeToolkit() throws Exception {
        File trace = File.createTempFile("textures", ".trace");
        // The property is read when the context starts, so it is set before the NativeContext is
        // made and cleared afterwards.
        System.setProperty("native.trace", trace.getPath());
        NativeContext context = new NativeContext(null, sampler, 200, 100);
        ModelData model = new ModelData();
        model.vertexCount = 3;
        model.vertexX = model.vertexY = model.vertexZ = new int[3];
        // Texture 1 has no definition, so only texture 0 is loaded, giving a single load line.
        model.faceMaterials = new short[] {0, 1};
        context.createVertexBuffer(model, 0, 0, 0, 0);
        context.dispose();
        System.clearProperty("native.trace");
        String loads = "";
        for (String line : Files.readAllLines(trace.toPath())) {
            if (line.startsWith("NativeContext.CA ")) {
                loads += line + "\n";
            }
        }
        trace.delete();
        // Each channel is raised to the power 0.7 and truncated. 0x40 gives (64 / 255)^0.7 * 255 ≈
        // 96.9, so 96.
        int lit = 0xff000000 | (int) (Math.pow(0x40 / 255.0, 0.7) * 255) << 16 | (int) (Math.pow(0x60 / 255.0, 0.7) * 255) << 8
                | (int) (Math.pow(0x80 / 255.0, 0.7) * 255);
        String row = "";
        for (int x = 0; x < 128; x++) {
            row += "," + (x < 64 ? lit : 0);
        }
        // Only the first two 128-pixel rows are checked. Each is lit in its left 64 pixels and 0
        // in the right 64.
        assertTrue(loads.startsWith("NativeContext.CA 0 [" + row.substring(1) + row));
        assertEquals(1, loads.split("\n").length);
    }

    @Test
    public void findsTheAreaOfAPoint() {
        // 3263 is the area's last northern square, while 3264 and 3199 lie just past its east and
        // west edges.
        assertSame(MapRenderer.getLoc(0), MapRenderer.findLocAt(3210, 3263));
        assertNull(MapRenderer.findLocAt(3264, 3210));
        assertNull(MapRenderer.findLocAt(3199, 3210));
        assertEquals(1, MapRenderer.findObjectsAt(3200, 3200).entries.size());
    }
}
