final class MathUtil {

    // base raised to a non-negative integer power.
    static final int pow(int base, byte check, int exponent) {
        int result = 1;
        // An exponent of 0 or less gives 1, and overflow wraps silently. For example, pow(3, 4) is
        // 81.
        for (; exponent > 0; exponent--) {
            result *= base;
        }
        return result;
    }
}
