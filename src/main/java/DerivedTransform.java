/**
 * A TransformSpec that also keeps a reference to another TransformSpec.
 */
final class DerivedTransform extends TransformSpec {
    TransformSpec base;

    DerivedTransform(int value, TransformSpec base, int type) {
        super(value, type);
        this.base = base;
    }
}
