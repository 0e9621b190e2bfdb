// Sets the scene size from the map size setting: 64 tiles a side, doubled at each step of the setting.
final class MapSize {
    static final void apply(int size, byte check) {
        // Size 0 gives 64, 1 gives 128 and 2 gives 256 tiles a side.
        SceneWidth.value = 64 << size;
        SceneLength.value = 64 << size;
        // This has to come after the sizes are set, because it reads them. There is one entry per
        // 8 tiles, so 256 tiles give 32.
        ChunkTemplates.templates = new int[4][SceneWidth.value >> 3][SceneLength.value >> 3];
    }
}
