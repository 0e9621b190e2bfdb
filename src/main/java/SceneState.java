// The scene being built: its mode, base chunk and whether it loads.
final class SceneState {
    static int mode;
    static int baseX;
    static int baseY;
    static boolean reload;
    static boolean loading;
}
