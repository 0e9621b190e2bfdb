// The login seeds made by SeedFactory.
final class SeedHolder {
    static int[] seeds;
}
