/*
 * Builds small caches in a temporary folder and checks what the readers make of them; each archive
 * and group is a directory, with one file per entry. Sprite files are built byte by byte and
 * decoded to frames. Frames built in memory are flipped, rotated, outlined and shadowed. Settings
 * groups are found through their name files, and a resource cache is filled, reused and emptied.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes root/archive/group/file, making the directories first, and returns the group folder.
     */
    private File put(int archive, int group, int file, byte[] data) throws IOException {
        File dir = new File(new File(tmp.getRoot(), "" + archive), "" + group);
        dir.mkdirs();
        Files.write(new File(dir, "" + file).toPath(), data);
        return dir;
    }

    private void name(int archive, int group, String name) throws IOException {
        File dir = new File(new File(tmp.getRoot(), "" + archive), "" + group);
        dir.mkdirs();
        Files.write(new File(dir, "name").toPath(), name.getBytes("UTF-8"));
    }

    // Canvas 4x3, palette 0, 0xff0000, 0x00ff00, 0 (stored 0 reads as 1).
    // Frame 0: at (1,0), 2x2, row by row, no alpha. Frame 1: at (0,1), 3x2, column by column, with alpha.
    static byte[] sprite() throws IOException {
        // Frame data comes first: for each frame a flag byte, then its indices, then its alphas
        // when flagged. The palette colours follow, and a trailer of sizes, offsets and frame
        // count ends the file.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.write(new byte[] {1, 0, 2, 1});
        // Flag 3, where frame 0 had 0, asks for column order and an alpha plane, so six alpha
        // bytes follow the six indices.
        out.writeByte(3);
        out.write(new byte[] {1, 2, 0, 1, 2, 3});
        out.write(new byte[] {-1, 0x40, -1, -1, 0x10, -1});
        out.write(new byte[] {(byte) 0xff, 0, 0, 0, (byte) 0xff, 0, 0, 0, 0});
        out.writeShort(4);
        out.writeShort(3);
        out.writeByte(3);
        // Values per frame: x offsets 1 and 0, y offsets 0 and 1, widths 2 and 3, heights 2 and 2.
        int[] trailer = {1, 0, 0, 1, 2, 3, 2, 2};
        for (int v : trailer) {
            out.writeShort(v);
        }
        out.writeShort(2);
        return bytes.toByteArray();
    }

    @Test
    public void loadFramesDecodesTwoFramesOfASpriteFile() throws IOException {
        put(8, 5, 0, sprite());
        put(8, 6, 0, new byte[0]);
        SpriteFrame[] frames = SpriteFrame.loadFrames(new Archive(tmp.getRoot(), 8), 5);
        assertEquals(2, frames.length);
        SpriteFrame a = frames[0];
        SpriteFrame b = frames[1];
        assertEquals(1, a.offsetX);
        // The paddings fill out the canvas: right is 4 - 1 - 2 = 1 and bottom is 3 - 0 - 2 = 1,
        // and for frame 1 right is 4 - 0 - 3 = 1.
        assertEquals(1, a.rightPadding);
        assertEquals(1, a.bottomPadding);
        assertEquals(3, b.width);
        assertEquals(1, b.offsetY);
        assertEquals(1, b.rightPadding);
        assertNull(a.alphas);
        // Row 0 of frame 0 puts indices 1, 0 at cells 1 and 2, red then transparent, and row 1
        // puts 2, 1 at cells 5 and 6. In frame 1 an index 0 with alpha ff gives 0xff000000, not 0.
        assertArrayEquals(new int[] {0, 0xffff0000, 0, 0, 0, 0xff00ff00, 0xffff0000, 0, 0, 0, 0, 0},
                a.toArgbPixels());
        // column by column: pixels 1,0,2 / 2,1,3; alpha ff,ff,10 / 40,ff,ff
        assertArrayEquals(new int[] {0, 0, 0, 0, 0xffff0000, 0xff000000, 0x1000ff00, 0, 0x4000ff00, 0xffff0000, 0xff000001, 0},
                b.toArgbPixels());
    }

    @Test
    public void indexedAndFirstFrameFormsReadTheirFilesAndGiveNullWhenMissing() throws IOException {
        put(8, 3, 7, sprite());
        Archive archive = new Archive(tmp.getRoot(), 8);
        // Ids 7 and 3 match the file written above. Changing either, to 8 or to 4, finds nothing
        // and gives null instead of an exception.
        assertEquals(2, SpriteFrame.loadFramesIndexed(archive, 7, 3).length);
        assertEquals(2, SpriteFrame.loadFirstFrameIndexed(archive, 7, 3).width);
        assertEquals(2, SpriteFrame.loadFirstFrame(archive, 7).height);
        assertNull(SpriteFrame.loadFramesIndexed(archive, 8, 3));
        assertNull(SpriteFrame.loadFirstFrameIndexed(archive, 7, 4));
        assertNull(SpriteFrame.loadFrames(new Archive(tmp.getRoot(), 9), 0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aFrameCountPastTheFileIsRejected() throws IOException {
        // Four bytes whose last two give a frame count of 9, far more than the file can describe.
        put(8, 0, 0, new byte[] {0, 0, 0, 9});
        SpriteFrame.loadFrames(new Archive(tmp.getRoot(), 8), 0);
    }

    private static SpriteFrame frame(int w, int h, int[] palette, int... pixels) {
        SpriteFrame f = new SpriteFrame();
        f.width = w;
        f.height = h;
        f.palette = palette;
        f.pixels = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            f.pixels[i] = (byte) pixels[i];
        }
        return f;
    }

    @Test
    public void flipsAndRotateMovePixelsAndPaddings() {
        SpriteFrame f = frame(3, 2, new int[] {0, 1, 2, 3, 4, 5, 6}, 1, 2, 3, 4, 5, 6);
        f.alphas = new byte[] {1, 2, 3, 4, 5, 6};
        f.offsetX = 1;
        f.rightPadding = 2;
        f.offsetY = 3;
        f.bottomPadding = 4;
        f.flipHorizontal();
        assertArrayEquals(new byte[] {3, 2, 1, 6, 5, 4}, f.pixels);
        assertArrayEquals(new byte[] {3, 2, 1, 6, 5, 4}, f.alphas);
        assertEquals(2, f.offsetX);
        f.flipVertical();
        assertArrayEquals(new byte[] {6, 5, 4, 3, 2, 1}, f.pixels);
        assertEquals(4, f.offsetY);
        // A clockwise quarter turn. The width becomes the old height 2, and each new row is an old
        // column read bottom up. The paddings rotate: top takes the old left 2, left the old
        // bottom 3, bottom the old right 1 and right the old top 4.
        f.rotate90();
        assertEquals(2, f.width);
        assertArrayEquals(new byte[] {3, 6, 2, 5, 1, 4}, f.pixels);
        assertArrayEquals(new int[] {2, 3, 1, 4}, new int[] {f.offsetY, f.offsetX, f.bottomPadding, f.rightPadding});
    }

    @Test
    public void outlineAndShadowMarkOnlyTheirNeighbours() {
        int[] palette = {0, 0x123456};
        SpriteFrame f = frame(3, 3, palette, 0, 0, 0, 0, 1, 0, 0, 0, 0);
        // The four edge neighbours of the opaque pixel take a new palette entry 2, and the
        // caller's two-entry array is left as it was.
        f.replaceTransparentPixels(0x777777);
        assertArrayEquals(new byte[] {0, 2, 0, 2, 1, 2, 0, 2, 0}, f.pixels);
        assertEquals(0x777777, f.palette[2]);
        assertEquals(2, palette.length);
        SpriteFrame s = frame(3, 3, palette, 0, 0, 0, 0, 1, 0, 0, 0, 0);
        // The shadow lands on the pixel below and to the right, and because 0x123456 is already
        // entry 1 the palette array is kept.
        s.addShadow(0x123456);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 1, 0, 0, 0, 1}, s.pixels);
        assertSame(palette, s.palette);
    }

    @Test
    public void aFullPaletteTakesTheClosestColour() {
        int[] palette = new int[256];
        for (int i = 1; i < 256; i++) {
            palette[i] = i << 16;
        }
        palette[200] = 0x0f2233;
        SpriteFrame f = frame(2, 1, palette, 5, 0);
        // No entry is free, so the pixel takes the nearest colour. 0x0f2233 is off from 0x102030
        // by 1, 2 and 3 per channel, nearer than any i << 16 entry.
        f.replaceTransparentPixels(0x102030);
        assertEquals(256, f.palette.length);
        assertArrayEquals(new byte[] {5, (byte) 200}, f.pixels);
    }

    @Test
    public void loadSettingsFindsItsGroupsByNameAndConfigureInstallsTheArchives() throws Exception {
        Field f = SettingsLoader.class.getDeclaredField("encodedStrings");
        f.setAccessible(true);
        String[] names = (String[]) f.get(null);
        name(2, 4, names[2]);
        name(2, 9, names[1]);
        name(2, 11, "");
        Archive archive = new Archive(tmp.getRoot(), 2);
        SettingsLoader.loadSettings((byte) 40, archive);
        assertEquals(4, GlobalConfig.groupId);
        assertEquals(9, GlContextUtil.groupId);
        assertEquals(-1, Options.groupId);
        Archive other = new Archive(tmp.getRoot(), 3);
        SettingsHolder.configure(archive, (byte) 0, other, 0);
        assertSame(archive, AssetState.archive);
        assertSame(other, ProgramState.archive);
    }

    @Test
    public void resourceCacheDecodesCachesAndDropsRecords() throws IOException {
        put(6, 16, 0, new byte[1]);
        put(6, 16, 1, new byte[1]);
        put(6, 3, 2, new byte[] {7, 8});
        ResourceCache cache = new ResourceCache(null, 0, new Archive(tmp.getRoot(), 6));
        assertEquals(2, cache.size);
        ResourceRecord r = cache.load(3, 2);
        assertArrayEquals(new byte[] {7, 8}, r.data);
        // The second load returns the same record, and evict(125) leaves it in place.
        assertSame(r, cache.load(3, 2));
        cache.evict(125);
        assertSame(r, cache.load(3, 2));
        // remove drops group 3, so the next load decodes a new record.
        cache.remove(3, 28343);
        ResourceRecord again = cache.load(3, 2);
        assertNotSame(r, again);
        assertNull(cache.load(4, 0).data);
        cache.clear((byte) -40);
        assertNotSame(again, cache.load(3, 2));
    }

    @Test(expected = ErrorWrapper.class)
    public void clearInAnotherModeDropsTheCacheAndFails() throws IOException {
        ResourceCache cache = new ResourceCache(null, 0, new Archive(tmp.getRoot(), 6));
        cache.clear((byte) 0);
    }
}
