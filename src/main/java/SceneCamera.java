// Places the camera at a distance from its target, at a pitch and yaw (16384 units a turn).
final class SceneCamera {

    static final void place(int distance, int x, int z, int check, int y, int pitch, int yaw, int flags) {
        // 16384 units make 2π, so units × π / 8192 are radians; for example, pitch 4096 is 90°.
        double p = pitch * Math.PI / 8192.0;
        double w = yaw * Math.PI / 8192.0;
        // Pitch splits the distance into height and a flat part, and yaw splits the flat part
        // between x and z.
        int flat = (int) (distance * Math.cos(p));
        CameraX.current = x - (int) (flat * Math.sin(w));
        DateFormatBase.cameraZ = z - (int) (flat * Math.cos(w));
        CameraY.current = y - (int) (distance * Math.sin(p));
        CameraPitch.current = pitch;
        CameraYaw.current = yaw;
    }
}
