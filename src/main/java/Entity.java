/**
 * Holds a mover's tile target, scene position, direction, size (default 1) and turn angle.
 */
final class Entity {
    int moveEndCycle;
    int targetTileX;
    int targetTileY;
    int moveStep;
    int sceneX;
    int sceneY;
    int direction;
    int size = 1;
    int turnAngle;

    final int getSize(int check) {
        return size;
    }

    final void turnTo(int angle, int check) {
        turnAngle = angle;
    }
}
