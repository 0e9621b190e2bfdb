// The release of the canvas peers: finalize hands them to the toolkit's release queue (Finalizer).
final class NativeReleaser {
    static void release(NativeCanvasPeer peer, byte check) {
        // check is passed to Finalizer unchanged.
        Finalizer.release(peer, check);
    }
}
