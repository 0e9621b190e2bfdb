// Cuts a range out of an inflated pattern.
final class ArrayFactory {

    static byte[] create(int offset, byte check, byte[] pattern, int length) {
        byte[] data = new byte[length];
        // The inflated data must hold offset + length bytes, else arraycopy throws.
        System.arraycopy(CompressedData.inflate(false, 0, pattern), offset, data, 0, length);
        return data;
    }
}
