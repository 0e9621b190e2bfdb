// Clears the scene before a new one is built.
final class SceneCleaner {
    static final void clear(byte check) {
        // Clears the loading flag that SceneBuilder.start sets, and drops the chunk templates.
        SceneState.loading = false;
        ChunkTemplates.templates = null;
    }
}
