/**
 * An empty final class that declares no fields, constructors or methods.
 */
final class ColorState {
}
