// Marks the scene to be built again with the new options.
final class SceneRefresher {
    static boolean pending;

    /**
     * Only sets the flag; the rebuild happens wherever pending is read.
     */
    static final void refresh(byte check) {
        pending = true;
    }
}
