// Installs the exit hook that releases what the release queues still hold.
final class InitHook {
    static Thread hook;

    static synchronized void run(int check, boolean install, boolean remove) {
        // The hook is made and registered at most once, because hook stays set after the first
        // install.
        if (install && hook == null) {
            hook = new Thread() {
                public void run() {
                    NativeSupport.flush(0);
                }
            };
            Runtime.getRuntime().addShutdownHook(hook);
        }
    }
}
