/**
 * Holds one static int, value, that any class can read or change.
 */
final class CycleCounter {
    static int value;
}
