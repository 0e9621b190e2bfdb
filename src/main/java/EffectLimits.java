/**
 * Holds one static count, registeredCount, starting at zero.
 */
final class EffectLimits {
    static int registeredCount;
}
