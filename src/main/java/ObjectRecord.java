// A record of an interface object: its label and its config (bit n+1 allows command n).
final class ObjectRecord {
    String label;
    int config;
}
