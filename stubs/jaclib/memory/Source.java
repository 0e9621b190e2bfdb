// Stand-in for jaclib.memory.Source, a readable native memory region of the jaclib host library.
package jaclib.memory;

public class Source {
    public final Buffer buffer;
    public final int offset;

    public Source(Buffer buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }
}
