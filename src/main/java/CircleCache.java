/**
 * spans starts null; it must be filled before any row is read.
 */
final class CircleCache {
    // half widths of the ring's hole, per row
    static int[] spans;
}
