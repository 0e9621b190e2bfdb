final class Scanline {
    // Fills row[start .. end) with the colour.
    static final void fill(int end, boolean opaque, int[] row, int color, int start) {
        // opaque is unused, and start >= end fills nothing.
        for (int x = start; x < end; x++) {
            row[x] = color;
        }
    }
}
