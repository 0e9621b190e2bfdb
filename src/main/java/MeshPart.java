/**
 * Declares no fields or methods, so it holds no state of its own.
 */
final class MeshPart {
}
