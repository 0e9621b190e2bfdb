// Stand-in for jaclib.memory.Stream, the jaclib host library's writer of values into native memory.
package jaclib.memory;

import java.nio.ByteOrder;

public class Stream {
    private final Buffer buffer;
    private int position;

    public Stream(Buffer buffer) {
        this.buffer = buffer;
    }

    /** Whether the native byte order is little-endian (b writes that order, a big-endian). */
    public static boolean c() {
        return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
    }

    public static int floatToRawIntBits(float f) {
        return Float.floatToRawIntBits(f);
    }

    public final void a(float f) {
        int bits = Float.floatToRawIntBits(f);
        for (int shift = 24; shift >= 0; shift -= 8) {
            buffer.memory[position++] = (byte) (bits >> shift);
        }
    }

    public final void b(float f) {
        int bits = Float.floatToRawIntBits(f);
        for (int shift = 0; shift < 32; shift += 8) {
            buffer.memory[position++] = (byte) (bits >> shift);
        }
    }

    /** Ends the writing; the written bytes stay in the buffer. */
    public final void b() {
        position = 0;
    }
}
