import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

// A texture of the OpenGL toolkit with a texel format; also inflates the toolkit's compressed patterns.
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
        Inflater inflater = new Inflater(nowrap);
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[65536];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && inflater.needsInput()) {
                    break;
                }
                out.write(chunk, 0, n);
            }
        } catch (DataFormatException e) {
            throw new RuntimeException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
