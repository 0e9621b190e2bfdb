/**
 * The shared current plane level, a static int that starts at zero.
 */
final class Plane {
    static int level;
}
