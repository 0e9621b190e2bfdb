final class Queues {
    /**
     * One shared DrawQueue of pending entries, created when the class loads.
     */
    static DrawQueue pending = new DrawQueue();
}
