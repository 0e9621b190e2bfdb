// The native library's start and stop, and the release of what the queues hold.
final class NativeSupport {
    static void startup(byte check) {
        flush(0);
    }

    static void flush(int check) {
        for (NativeObject object = Finalizer.next(); object != null; object = Finalizer.next())
            object.w(false);
        for (NativeCanvasPeer peer = NativeReleaser.next(); peer != null; peer = NativeReleaser.next())
            peer.w(false);
    }

    static void shutdown(byte check) {
        flush(0);
    }

    static void destroy(NativeContext context, byte check) {
        Finalizer.release(context, check);
    }
}
