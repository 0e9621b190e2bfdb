// The native library's start and stop, and the release of what the release queue holds.
final class NativeSupport {
    static void startup(byte check) {
        flush(0);
    }

    /**
     * Takes objects from Finalizer.next() and calls w(false) on each until it returns null; the
     * argument is unused.
     */
    static void flush(int check) {
        for (NativeObject object = Finalizer.next(); object != null; object = Finalizer.next())
            object.w(false);
    }

    static void shutdown(byte check) {
        flush(0);
    }

    static void destroy(NativeContext context, byte check) {
        Finalizer.release(context, check);
    }
}
