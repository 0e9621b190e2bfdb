/**
 * One shared long offset, which is zero until it is set.
 */
final class TimeState {
    static long offset;
}
