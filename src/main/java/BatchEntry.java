// One entry of a render batch.
final class BatchEntry extends Node {
    /**
     * Plain data; the node links come from Node.
     */
    int x;
    int y;
    int z;
    int span;
    int index;
    int data;
    byte flag;
}
