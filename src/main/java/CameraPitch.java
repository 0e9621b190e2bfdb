/**
 * Holds the shared current pitch as an int, 0 until it is set.
 */
final class CameraPitch {
    static int current;
}
