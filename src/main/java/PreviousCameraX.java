/**
 * Holds one previous camera x value as a shared static int.
 */
final class PreviousCameraX {
    static int value;
}
