/**
 * A shared table of 2048 Config slots, each null until it is filled.
 */
final class Registry {
    static Config[] entries = new Config[2048];
}
