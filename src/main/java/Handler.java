// A cached handler of registered files.
final class Handler {
}
