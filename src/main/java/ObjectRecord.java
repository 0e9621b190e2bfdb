// A record of an interface object: its label and its config (bit n allows command n + 1).
final class ObjectRecord {
    String label;
    /**
     * For example, config 5 (bits 0 and 2) allows commands 1 and 3.
     */
    int config;
}
