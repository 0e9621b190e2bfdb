/**
 * Returns the bitwise AND of its two ints; e.g. and(6, 3) is 2.
 */
final class BitUtil {

    static final int and(int a, int b) {
        return a & b;
    }
}
