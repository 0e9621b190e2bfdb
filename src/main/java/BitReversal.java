final class BitReversal {

    // The lowest bits of value in reverse order.
    static final int reverse(int value, byte check, int bits) {
        // E.g. value 0b110 with bits 3 gives 0b011; bits 0 gives 0.
        int result = 0;
        for (; bits > 0; bits--) {
            result = result << 1 | value & 1;
            value >>>= 1;
        }
        return result;
    }
}
