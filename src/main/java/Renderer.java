// The sound being rendered.
final class Renderer {
}
