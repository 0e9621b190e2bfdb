/**
 * A CanvasBindingCache made with a size; both constructors pass only that size on.
 */
final class NodeTable extends CanvasBindingCache {

    NodeTable(int size) {
        super(size);
    }

    NodeTable(int size, int check) {
        super(size);
    }
}
