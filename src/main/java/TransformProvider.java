abstract class TransformProvider {
    abstract TransformSpec createTransform(int i, TransformSpec source);
}
