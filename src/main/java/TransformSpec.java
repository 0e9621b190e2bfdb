/**
 * A value and type pair; copy returns a new spec that holds both fields.
 */
class TransformSpec {
    int value;
    int type;

    TransformSpec(int value, int type) {
        this.value = value;
        this.type = type;
    }

    TransformSpec copy(byte check) {
        return new TransformSpec(value, type);
    }
}
