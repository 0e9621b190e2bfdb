// A transform matrix of a toolkit.
abstract class AbstractBuffer {
    /**
     * Keeps the toolkit's transform matrix; subclasses supply every operation.
     */
    abstract void set(AbstractBuffer matrix);

    abstract AbstractBuffer copy();

    abstract void translate(int x, int y, int z);

    /**
     * Writes the transformed point into out and returns nothing.
     */
    abstract void transformPoint(int x, int y, int z, int[] out);
}
