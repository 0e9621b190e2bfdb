// The commands an object record allows.
final class RecordOptions {
    int mask;

    RecordOptions(int mask) {
        this.mask = mask;
    }

    final boolean accept(int option, byte check) {
        // Tests bit option of mask; for example, mask 5 accepts options 0 and 2.
        return (mask >> option & 1) != 0;
    }
}
