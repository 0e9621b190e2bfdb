/**
 * Declares a two-method contract: a match test on an int key against another Matcher, and a
 * mapping from a byte to a long.
 */
interface Matcher {
    boolean matches(int key, Matcher other);

    long nextValue(byte value);
}
