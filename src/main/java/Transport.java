/*
 * Abstract byte transport whose subclasses read into and write from byte arrays at a given offset
 * and length, flush, close and report whether a count of bytes is available. read, write and
 * isAvailable may throw IOException. A shared static NodeTable built with 15 and -1 is kept, and
 * unload sets it to null.
 */
import java.io.IOException;

abstract class Transport {

    /**
     * Prefix for the message of unload's wrapped exception.
     */
    private static final String STRING = decode(toChars(""));

    static NodeTable cache = new NodeTable(15, -1);

    static int pendingCount;

    static int activeCount;

    public static void unload(byte dummy) {
        try {
            cache = null;
            int unused = -13 % ((18 - dummy) / 41);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, STRING + dummy + ')');
        }
    }

    abstract int read(int length, byte[] data, int offset, byte dummy) throws IOException;

    abstract void flush(int dummy);

    abstract void close(int dummy);

    abstract void write(int dummy, int offset, int length, byte[] data) throws IOException;

    abstract boolean isAvailable(int count, int dummy) throws IOException;

    public Transport() {
    }

    /**
     * Only a one-char input has its char XORed with 118; longer inputs pass through unchanged.
     */
    private static char[] toChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 118);
        }
        return charArray;
    }

    // Decodes an obfuscated string literal.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int index = 0; length > index; index++) {
            char[] target = result;
            int position = index;
            // XORs each char in place with 49, 30, 24, 14 or 118 chosen by index modulo 5, then
            // interns the result.
            target[position] = (char) (target[position] ^ (index % 5 != 0 ? index % 5 == 1 ? 30 : index % 5 == 2 ? 24 : index % 5 == 3 ? 14 : 118 : 49));
        }
        return new String(result).intern();
    }
}
