import java.util.HashMap;

// The textures: definitions in one archive (group 0, one file per texture id) and their images
// in another (the sprite file of the same id).
final class TextureSampler implements Sampler {
    private final Archive definitions;
    private final Archive images;
    private final HashMap<Integer, DataRecord> records = new HashMap<Integer, DataRecord>();

    TextureSampler(Archive definitions, Archive images) {
        this.definitions = definitions;
        this.images = images;
    }

    public boolean isSupported(int check, int id) {
        // Supported only with both a definition and an available image file.
        return lookupEntry(id, 0) != null && images.requestSingleFile(id, 0);
    }

    // A definition: average colour (packed HSL, 2 bytes), transparent (1 byte), blend mode (1 byte,
    // 2 = alpha-blended).
    public DataRecord lookupEntry(int id, int check) {
        DataRecord record = records.get(id);
        // Definitions are cached per id for the sampler's life. A missing one isn't cached, so it
        // is looked up again on each call.
        if (record == null) {
            byte[] data = definitions.getFile(0, 0, id);
            if (data == null) {
                return null;
            }
            Buffer in = new Buffer(data);
            record = new DataRecord();
            record.averageColor = in.readUnsignedShort(0);
            record.transparent = in.readUnsignedByte(0) != 0;
            record.extent = in.readUnsignedByte(0);
            record.index = id;
            records.put(id, record);
        }
        return record;
    }

    // The image at width x height with alpha 0xff where it is not empty, brightness as a power.
    public int[] sampleInts(float brightness, int id, int width, int check, int height, boolean opaque) {
        // With alpha false, any pixel that isn't fully transparent comes back with alpha 0xff.
        return pixels(id, width, height, brightness, false);
    }

    // The image at width x height keeping its alpha.
    public int[] sampleIntsAt(int width, float brightness, int id, int check, int height, boolean alpha) {
        return pixels(id, width, height, brightness, true);
    }

    // The image with alpha as r, g, b, a floats of 0..1.
    public float[] sampleFloats(int width, float brightness, int id, int check, int height, boolean alpha) {
        int[] argb = pixels(id, width, height, brightness, true);
        if (argb == null) {
            return null;
        }
        float[] out = new float[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            for (int c = 0; c < 4; c++) {
                // c = 0, 1 and 2 shift by 16, 8 and 0 for red, green and blue; c = 3 shifts by 24
                // for alpha.
                out[i * 4 + c] = (argb[i] >>> (c == 3 ? 24 : 16 - c * 8) & 0xff) / 255F;
            }
        }
        return out;
    }

    // The number of texture ids.
    public int getLimit(int check) {
        int[] ids = definitions.getFileIds((byte) 0, 0);
        // Last listed id plus one, so gaps count: ids 0, 1 and 5 give 6, and none gives 0.
        return ids == null || ids.length == 0 ? 0 : ids[ids.length - 1] + 1;
    }

    private int[] pixels(int id, int width, int height, float brightness, boolean alpha) {
        SpriteFrame frame = SpriteFrame.loadFirstFrame(images, id);
        if (frame == null) {
            // With no image, callers get null.
            return null;
        }
        int[] source = frame.toArgbPixels();
        int sourceWidth = frame.getFullWidth();
        int sourceHeight = frame.getFullHeight();
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Nearest-neighbour scaling: a 64-wide image drawn 128 wide maps x 0 and 1 both to
                // source column 0.
                int argb = source[x * sourceWidth / width + y * sourceHeight / height * sourceWidth];
                int rgb = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    // Each colour channel is raised to brightness: 1 keeps it, and 128 at 2.0
                    // gives 64. Alpha is not touched.
                    rgb |= (int) (Math.pow((argb >> shift & 0xff) / 255.0, brightness) * 255) << shift;
                }
                int a = argb >>> 24;
                // Fully transparent pixels keep alpha 0 either way.
                out[x + y * width] = (alpha || a == 0 ? a : 0xff) << 24 | rgb;
            }
        }
        return out;
    }
}
