/**
 * One shared start tick, which is zero until it is set.
 */
final class TransitionState {
    static int startTick;
}
