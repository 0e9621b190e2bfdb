// One end of a request: its index and its two values.
final class Endpoint {
    int index;
    int data;
    int extra;
}
