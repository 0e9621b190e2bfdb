/**
 * Holds a shared static table of 2048 ints, all zero at start.
 */
final class ActiveIndices {
    static int[] indices = new int[2048];
}
