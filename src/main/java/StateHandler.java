/**
 * Sets, queries and processes a state selected by an int hint.
 */
interface StateHandler {
    void setState(int hint, boolean accept);
    boolean isState(int hint);
    void process(byte position);
}
