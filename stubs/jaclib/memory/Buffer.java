// Stand-in for jaclib.memory.Buffer, the native memory block of the jaclib host library: here a Java byte array.
package jaclib.memory;

public class Buffer {
    public final byte[] memory;

    public Buffer(int size) {
        memory = new byte[size];
    }
}
