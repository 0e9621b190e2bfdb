/**
 * Holds one shared index, which is -1 until it is set.
 */
final class TrackedEntity {
    static int index = -1;
}
