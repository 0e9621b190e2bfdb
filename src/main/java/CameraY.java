/**
 * Holds the shared current y as an int, 0 until it is set.
 */
final class CameraY {
    static int current;
}
