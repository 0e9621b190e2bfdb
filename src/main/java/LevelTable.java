/**
 * Holds a single shared int, current, which starts at zero.
 */
final class LevelTable {
    static int current;
}
