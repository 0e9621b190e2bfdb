/**
 * Holds a size and a count given by its constructor.
 */
final class Encoder {
    int size;
    int count;

    Encoder(int size, int count) {
        this.size = size;
        this.count = count;
    }
}
