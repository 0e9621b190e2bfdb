/**
 * Holds two ints; getState returns state and ignores its argument.
 */
final class Config {
    int state;
    int value;

    final int getState(int check) {
        return state;
    }
}
