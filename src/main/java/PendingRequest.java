// A file request: retries so far; link is its entry in the queue of its source, whose data is the keyed file.
final class PendingRequest extends ImageBuffer {
    /**
     * Starts at zero; nothing in this class changes it.
     */
    int retries;
    PendingRequest link;
    PendingRequest source;
    Object data;
}
