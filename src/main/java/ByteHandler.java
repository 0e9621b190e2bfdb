/**
 * Callback that receives one byte value at a time.
 */
interface ByteHandler {
    void handle(byte value);
}
