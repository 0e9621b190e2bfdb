/**
 * Holds one previous camera z value as a shared static int.
 */
final class PreviousCameraZ {
    static int value;
}
