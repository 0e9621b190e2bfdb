/**
 * Holds the shared current x as an int, 0 until it is set.
 */
final class CameraX {
    static int current;
}
