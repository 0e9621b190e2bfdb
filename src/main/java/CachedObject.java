// An object kept by SeedFactory.
final class CachedObject {
}
