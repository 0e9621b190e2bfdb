/**
 * An abstract subtype of ImageBuffer that declares no members of its own.
 */
abstract class Node extends ImageBuffer {
}
