// The four key ints of each region of the scene.
final class RegionKeys {
    /**
     * Null until assigned; it holds four ints per region of the scene.
     */
    static int[][] keys;
}
