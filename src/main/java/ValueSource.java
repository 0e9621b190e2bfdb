/**
 * Supplies an index or a handle, each read taking a byte flag.
 */
interface ValueSource {
    int readIndex(byte flag);

    ValueHandle readHandle(byte flag);
}
