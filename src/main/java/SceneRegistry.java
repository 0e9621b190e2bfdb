final class SceneRegistry {
    static TileStack scenes = new TileStack();
}
