/**
 * Holds a static table of 32 ints, all zero at start.
 */
final class DurationTable {
    static int[] values = new int[32];
}
