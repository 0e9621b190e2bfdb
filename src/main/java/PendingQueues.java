// The file requests waiting for an answer.
final class PendingQueues {
    /**
     * One queue shared by every file request, made when the class loads.
     */
    static DrawQueue requests = new DrawQueue();
}
