// The value that MessageTag's value packet sends.
final class InputState {
    /**
     * A single static shared by every caller; it is 0 until something sets it.
     */
    static int value;
}
