/**
 * Declares no fields or methods.
 */
final class ResourceData {
}
