/*
 * Links a texel format to an OpenGL-toolkit texture and adds two static zlib helpers that share no
 * state with it. inflate unpacks a compressed byte array. deflate builds 16 uniform layers and
 * compresses them, which is how DataTable makes its pattern.
 */
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

// A texture of the OpenGL toolkit with a texel format; also makes and inflates the toolkit's compressed patterns.
abstract class CompressedData extends Texture {
    MemoryPool format;

    CompressedData(Sink ctx, int target, MemoryPool format, ResourceKind kind, int size, boolean mipmap) {
        super(ctx, target, 0, 0);
        this.format = format;
    }

    final int internalFormat(byte check) {
        return format.glFormat;
    }

    /** Inflates a zlib-compressed pattern. */
    static byte[] inflate(boolean nowrap, int check, byte[] data) {
        // When nowrap is true the inflater expects raw deflate data with no zlib header or
        // checksum; when it is false it expects a full zlib stream.
        Inflater inflater = new Inflater(nowrap);
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[65536];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                // Stops once the input is used up before the stream ends, so truncated data
                // returns what was inflated so far instead of looping.
                if (n == 0 && inflater.needsInput()) {
                    break;
                }
                out.write(chunk, 0, n);
            }
        } catch (DataFormatException e) {
            throw new RuntimeException(e);
        } finally {
            // end frees the native zlib memory whether inflating finished or threw.
            inflater.end();
        }
        return out.toByteArray();
    }

    /** zlib-compresses 16 layers of layerSize bytes, layer l all first + l * step: the toolkit's patterns. */
    static byte[] deflate(int layerSize, int first, int step) {
        byte[] layers = new byte[16 * layerSize];
        for (int l = 0; l < 16; l++) {
            // Example: with first 255 and step -17 the layers hold 255, 238, and so on down to 255
            // - 15 * 17 = 0, each cast to a byte.
            Arrays.fill(layers, l * layerSize, (l + 1) * layerSize, (byte) (first + l * step));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(layers);
        deflater.finish();
        // Deflates in one call into a buffer as long as the input; the copy below trims it to the
        // bytes written.
        byte[] out = new byte[layers.length];
        int length = deflater.deflate(out);
        deflater.end();
        return Arrays.copyOf(out, length);
    }
}
