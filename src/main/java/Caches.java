/**
 * Keeps one shared NodeTable in a static field, null until it is assigned.
 */
final class Caches {
    static NodeTable table;
}
