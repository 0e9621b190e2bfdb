// An area of the world map: the map file it is read from and the world squares it covers
// (64x64 regions and 8x8 chunks, as listed in that file).
final class LocEntry extends ImageBuffer {
    int id;
    int fileId;
    boolean visible = true;
    int backgroundColor = -1;
    int[] sectionX = new int[0];
    int[] sectionY = new int[0];
    int[] sectionSize = new int[0];

    LocEntry(int id) {
        this.id = id;
        // fileId starts out equal to id.
        this.fileId = id;
    }

    /**
     * Each call copies all three arrays, so they always keep one length. Adding n sections costs
     * O(n²) copying.
     */
    final void addSection(int x, int y, int size) {
        int n = sectionX.length;
        sectionX = java.util.Arrays.copyOf(sectionX, n + 1);
        sectionY = java.util.Arrays.copyOf(sectionY, n + 1);
        sectionSize = java.util.Arrays.copyOf(sectionSize, n + 1);
        sectionX[n] = x;
        sectionY[n] = y;
        sectionSize[n] = size;
    }

    final boolean contains(byte check, int y, int x) {
        for (int i = 0; i < sectionX.length; i++) {
            // The bounds are half-open. A section at x 64 with size 64 covers x from 64 to 127.
            if (x >= sectionX[i] && x < sectionX[i] + sectionSize[i]
                && y >= sectionY[i] && y < sectionY[i] + sectionSize[i]) {
                return true;
            }
        }
        return false;
    }

    // A world square (plane, x, y) as map coordinates: buffer gets plane, x, y when the area covers it.
    final boolean toLocal(int[] buffer, int y, int check, int plane, int x) {
        // When the area does not cover the square, buffer is left untouched and false is returned.
        if (!contains((byte) 0, y, x)) {
            return false;
        }
        buffer[0] = plane;
        buffer[1] = x;
        buffer[2] = y;
        return true;
    }

    // The smallest power of two that is at least size.
    static final int roundUpSize(int size, byte check) {
        // Size 0 or less gives 1, and 100 gives 128. size must be at most 2^30, because beyond
        // that n overflows before it reaches size.
        int n = 1;
        while (n < size) {
            n <<= 1;
        }
        return n;
    }
}
