/**
 * Holds one static count, drawnCount, starting at zero.
 */
final class FrameState {
    static int drawnCount;
}
