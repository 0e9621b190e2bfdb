final class IntMath {

    // The number of bits needed to hold value (0 for 0): the ilog of the Vorbis I specification.
    static final int bitLength(int check, int value) {
        int bits = 0;
        // A negative value gives 0 because the loop needs value > 0. For example, 5 (binary 101)
        // gives 3.
        for (; value > 0; value >>>= 1) {
            bits++;
        }
        return bits;
    }
}
