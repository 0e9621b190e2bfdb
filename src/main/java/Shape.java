/**
 * An abstract ImageBuffer subclass that adds no members of its own.
 */
abstract class Shape extends ImageBuffer {
}
