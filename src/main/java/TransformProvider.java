/**
 * Creates a TransformSpec from a source spec, in a way each subclass defines.
 */
abstract class TransformProvider {
    abstract TransformSpec createTransform(int check, TransformSpec source);
}
