/**
 * Returns a DerivedTransform built from source only when i is 10250, else null.
 */
final class TransformFactory extends TransformProvider {
    final TransformSpec createTransform(int i, TransformSpec source) {
        if (i != 10250)
            return null;
        return new DerivedTransform(source.value, source.copy((byte) -20), source.type);
    }
}
