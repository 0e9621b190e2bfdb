/**
 * One shared DrawQueue of entries to release, created when the class loads.
 */
final class ReleaseRegistry {
    static DrawQueue entries = new DrawQueue();
}
