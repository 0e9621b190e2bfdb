// The width of the scene in tiles.
final class SceneWidth {
    static int value;
}
