/**
 * Holds one previous camera yaw value as a shared static int.
 */
final class PreviousCameraYaw {
    static int value;
}
