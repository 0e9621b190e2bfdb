// Sets the scene size from the map size setting.
final class MapSize {
    private static final int[] SIZES = {104, 120, 136, 168};

    static final void apply(int size, byte check) {
        SceneWidth.value = SIZES[size];
        SceneLength.value = SIZES[size];
        ChunkTemplates.templates = new int[4][SceneWidth.value >> 3][SceneLength.value >> 3];
    }
}
