/**
 * Holds a shared minimum pitch as an int, 0 until it is set.
 */
final class CameraLimits {
    static int minPitch;
}
