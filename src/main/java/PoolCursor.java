/**
 * The shared read index into ScenePool's ring of released scenes.
 */
final class PoolCursor {
    static int readIndex;
}
