// Starts building the scene at a base chunk once its regions are known.
final class SceneBuilder {
    /**
     * Only records the base and flags; planes and check are unused.
     */
    static final void start(boolean reload, int check, int planes, int baseX, int baseY) {
        SceneState.baseX = baseX;
        SceneState.baseY = baseY;
        SceneState.reload = reload;
        SceneState.loading = true;
    }
}
