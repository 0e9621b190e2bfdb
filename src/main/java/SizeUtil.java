final class SizeUtil {
    // The largest power of two not above the size.
    static final int clampSize(byte check, int size) {
        // For example 100 gives 64, 128 stays 128 and 0 gives 0.
        return Integer.highestOneBit(size);
    }
}
