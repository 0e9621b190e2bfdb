/**
 * Three ints and a dirty flag; invalidate sets dirty whatever its argument is.
 */
final class UpdateNode extends ImageBuffer {
    int primary;
    int secondary;
    int tertiary;
    boolean dirty;

    final void invalidate(boolean flag) {
        dirty = true;
    }
}
