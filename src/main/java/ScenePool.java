// Released scenes kept for reuse, a ring read at PoolCursor.readIndex and written at Settings.scenePoolWriteIndex.
final class ScenePool {
    /**
     * 32 slots; the read and write indices are kept in other classes.
     */
    static Scene[] entries = new Scene[32];
}
