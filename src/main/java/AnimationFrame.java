/**
 * Groups six fields: three offsets, a scale, a speed and a looping flag.
 */
final class AnimationFrame {
    int offsetX;
    int offsetY;
    int offsetZ;
    int scale;
    int speed;
    boolean looping;
}
