/*
 * OutputStream whose single-byte write counts the attempt and then always throws IOException, so
 * writing through it fails every time. It also holds a static Encoder built at class load, which
 * reset sets to null. Messages for wrapped runtime exceptions come from a two-entry string table
 * decoded at load.
 */
import java.io.IOException;
import java.io.OutputStream;

final class FailingOutputStream extends OutputStream {

    static Encoder encoder;

    static int writeCount;

    static {
        encoder = new Encoder(19, 5);
    }

    public static void reset(int check) {
        try {
            // The encoder is nulled before check is examined.
            encoder = null;
            if (check == 19) {
                return;
            }

            FailingOutputStream.reset(-3);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[0] + check + ')');
        }
    }

    public final void write(int value) throws IOException {
        try {
            // Counted before the throw, so writeCount records attempts. IOException is not a
            // RuntimeException, so it bypasses the wrapping below.
            ++writeCount;
            throw new IOException();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[1] + value + ')');
        }
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // A one-character input is XORed with 23 first; longer inputs are unchanged.
            chars[0] = ((char) (chars[0] ^ 23));
        }

        return chars;
    }

    private static final String[] strings;

    // XOR-decodes a string from the string table with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        // Key by position modulo 5; for example, index 6 gives 6 % 5 = 1 and key 60.
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = ((char) (c ^ key));
        }

        return new String(chars).intern();
    }

    static {
        String[] table = new String[2];
        table[0] = FailingOutputStream.decodeString(FailingOutputStream.decodeChars(""));
        table[1] = FailingOutputStream.decodeString(FailingOutputStream.decodeChars(""));
        strings = table;
    }
}
