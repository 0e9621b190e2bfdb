// A cache node that holds its value strongly.
final class DateFormatImpl extends DateFormatBase {
    private Object value;

    DateFormatImpl(Object value, int slot) {
        super(slot);
        this.value = value;
    }

    final Object fetch(boolean flag) {
        return value;
    }

    /**
     * Always false for this node, while fetch still returns the held value.
     */
    final boolean isReady(int kind) {
        return false;
    }
}
