/**
 * Holds a shared pitch as a double, 0.0 until it is set.
 */
final class CameraControl {
    static double pitch;
}
