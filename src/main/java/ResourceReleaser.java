/**
 * Handles two unrelated tasks. releaseAll resets the node cache and pending count, then calls
 * release on each registered Releasable. decodeChar turns one byte into a char, using a table for
 * bytes 128 to 159. Both count their calls and rethrow runtime failures through ErrorWrapper with
 * a context from the strings table.
 */
final class ResourceReleaser {
    static int initCount = 0;
    String label;
    byte code;
    int tickCount;
    static int errorCount;
    static int decodeCalls;
    static int releaseCalls;

    ResourceReleaser() {
    }

    static final void releaseAll(int i) {
        try {
            releaseCalls++;
            // A fresh table replaces the old one, and the pending count is zeroed before any entry
            // is released.
            Caches.table = new NodeTable(8);
            RequestState.pendingCount = 0;
            // The registry's first and next act as a cursor over its entries, and the walk ends
            // when next returns null.
            Releasable item = (Releasable) ReleaseRegistry.entries.first(101);
            while (item != null) {
                item.release();
                item = (Releasable) ReleaseRegistry.entries.next(-9322);
            }

            if (i != 19591) {
                releaseAll(122);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[3] + i + ')');
        }
    }

    static final char decodeChar(byte value, int flag) {
        try {
            decodeCalls++;
            // Masking makes the byte unsigned, so -1 becomes 255 and -123 becomes 133.
            int unsigned = value & 255;
            // Only a zero byte is rejected, so the hex value in the message is always 0.
            if (unsigned == 0) {
                throw new IllegalArgumentException(strings[0] + Integer.toString(unsigned, 16) + strings[1]);
            } else {
                if (flag != -32692) {
                    releaseAll(-14);
                }

                // Bytes 128..159 go through the high-character table; unmapped entries become '?'
                if (unsigned > 127 && unsigned < 160) {
                    // For example, byte -123 gives 133, which reads highChars[5].
                    char mapped = CharsetTables.highChars[unsigned - 128];
                    if (mapped == 0) {
                        mapped = 63;
                    }

                    unsigned = mapped;
                }

                // Other values pass through unchanged, such as 65 to 'A' or 200 to U+00C8.
                return (char) unsigned;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[2] + value + ',' + flag + ')');
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 123;
        }

        return chars;
    }

    // Unmasks a string with a repeating five-value XOR key.
    private static String xorToString(char[] chars) {
        int length = chars.length;
        char[] chars1 = chars;

        for (int i = 0; length > i; i++) {
            char[] chars2 = chars1;
            int index = i;
            char c = chars2[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 123;
            }

            chars2[index] = (char) (c ^ key);
        }

        return new String(chars1).intern();
    }

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };
}
