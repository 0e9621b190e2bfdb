// Removes the exit hook that InitHook installed.
final class DisposeHook {
    static void run(int check, boolean install, boolean remove) {
        // Check and clear happen under one lock, so a second call finds null and does nothing.
        synchronized (InitHook.class) {
            if (remove && InitHook.hook != null) {
                Runtime.getRuntime().removeShutdownHook(InitHook.hook);
                InitHook.hook = null;
            }
        }
    }
}
