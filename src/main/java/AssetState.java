/**
 * Keeps one archive in a static field, null until it is assigned.
 */
final class AssetState {

    static Archive archive;
}
