/**
 * One shared counter, processedCount, which is zero until it is set.
 */
final class TickState {
    static int processedCount;
}
