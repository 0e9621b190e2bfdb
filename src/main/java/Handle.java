/**
 * An empty final class that declares no fields or methods.
 */
final class Handle {
}
