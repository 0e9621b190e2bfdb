// A message posted when an object with a label is used.
final class MessageEvent {
    /**
     * Every field is null or 0 until it is set.
     */
    int slot;
    String label;
    String text;
    ObjectRecord record;
}
