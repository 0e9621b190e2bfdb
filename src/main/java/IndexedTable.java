/**
 * Holds size times width ints in one zeroed array, plus the width.
 */
final class IndexedTable {
    final int[] values;
    final int width;

    IndexedTable(int size, int width) {
        values = new int[size * width];
        this.width = width;
    }
}
