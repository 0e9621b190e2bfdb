// The file requests waiting for an answer.
final class PendingQueues extends DrawQueue {
    static PendingQueues requests = new PendingQueues();

    final ImageBuffer next(boolean check) {
        return next((byte) 0);
    }
}
