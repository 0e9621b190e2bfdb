/**
 * Holds the shared current yaw as an int, 0 until it is set.
 */
final class CameraYaw {
    static int current;
}
