// A node that holds its owner in a cell.
final class QueueLink extends ImageBuffer {
    /**
     * Null until set; the owner sits inside this cell rather than here.
     */
    ValueCell holder;
}
