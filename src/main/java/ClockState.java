/**
 * Holds one shared long time value, 0 until it is set.
 */
final class ClockState {
    static long lastTime;
}
