/**
 * Holds one previous camera pitch value as a shared static int.
 */
final class PreviousCameraPitch {
    static int value;
}
