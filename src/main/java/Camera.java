// The camera: its yaw, in 16384ths of a turn.
final class Camera {
    static int yaw;
}
