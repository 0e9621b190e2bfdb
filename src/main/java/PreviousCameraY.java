/**
 * Holds one previous camera y value as a shared static int.
 */
final class PreviousCameraY {
    static int value;
}
