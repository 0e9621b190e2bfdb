/**
 * An abstract base type with no members of its own.
 */
abstract class Sprite {
}
