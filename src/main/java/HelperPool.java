// The pool of outgoing packets that are free for reuse.
final class HelperPool {
    /**
     * Room for 200 free packets.
     */
    static ClipboardHelper[] entries = new ClipboardHelper[200];
}
