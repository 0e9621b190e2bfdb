/**
 * A shared table of 32 start times, all zero at first.
 */
final class TimeTable {
    static int[] startTimes = new int[32];
}
