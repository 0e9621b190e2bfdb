// The players; the local one is the listener of the sound queue.
final class Players {
    /**
     * Made when the class loads, so it is non-null until reassigned.
     */
    static Player local = new Player();
}
