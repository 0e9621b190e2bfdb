/**
 * Holds one static index that starts at -1.
 */
final class FocusTarget {
    static int index = -1;
}
