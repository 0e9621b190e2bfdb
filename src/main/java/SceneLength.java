// The length of the scene in tiles.
final class SceneLength {
    /**
     * Starts at zero; nothing in this class sets it.
     */
    static int value;
}
