// A landmark polygon of the map: its points (x, y pairs in map squares), fill, and edge colours and dashes.
final class BitMath {
    /**
     * Two ints per point, so a polygon of n points holds 2n values.
     */
    int[] points;
    int fillColor;
    int[] colors;
    byte[] colorIndices;
    int lineWidth;
    int dashLength;
    int gapLength;
}
