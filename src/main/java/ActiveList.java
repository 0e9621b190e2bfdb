/**
 * Holds one shared static count, zero until some code sets it.
 */
final class ActiveList {
    static int count;
}
