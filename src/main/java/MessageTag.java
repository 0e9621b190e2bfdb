/**
 * Carries an integer tag and sends a one-int packet over the shared network connection when asked.
 * sendMessage and toString count their calls in static counters. Every method wraps runtime
 * failures through ErrorWrapper with a context string taken from the strings table. The labels
 * table and node spec are static and are dropped by reset, and the strings table is built at class
 * load through toXorChars and xorToString.
 */
final class MessageTag implements Identified {
    static int callCount;
    int tag;
    /**
     * Five rows of twelve strings each, unmasked at class load and set to null by reset.
     */
    static String[][] labels = new String[][]{
            new String[]{
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars(""))
            },
            new String[]{
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars(""))
            },
            new String[]{
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars(""))
            },
            new String[]{
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars(""))
            },
            new String[]{
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars(""))
            }
    };
    static int flushCount;
    static int toStringCount;
    /**
     * Created at class load with arguments 99 and 2; reset leaves it null.
     */
    static PacketSpec node = new PacketSpec(99, 2);
    static int sendCount;

    static final void sendMessage(boolean send) {
        try {
            sendCount++;
            PacketCounters.sent++;
            // The packet is created on every call from the connection's outgoing cipher and the
            // current packet type. Only a true send writes InputState.value into it and hands it
            // to the connection.
            ClipboardHelper msg = PacketFactory.create(-32768, Network.connection.outCipher, PacketTypes.current);
            if (send) {
                msg.buffer.writeInt(InputState.value, -2564);
                Network.connection.send((byte) 120, msg);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[1] + send + ')');
        }
    }

    public final String toString() {
        try {
            // The counter is bumped before the IllegalStateException, which the catch below turns
            // into an ErrorWrapper error, so every call ends in that wrapped error.
            toStringCount++;
            throw new IllegalStateException();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[0] + ')');
        }
    }

    MessageTag(String text, int tag) {
        try {
            // Only the tag is kept; text feeds nothing but the error message, where it shows as
            // one of two markers depending on null.
            this.tag = tag;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[3] + (text != null ? strings[4] : strings[2]) + ',' + tag + ')');
        }
    }

    public static void reset(int check) {
        try {
            labels = null;
            node = null;
            // node is already null here, so the outcome is the same for any check; only the labels
            // and node fields are affected.
            if (check <= 0) {
                node = null;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[5] + check + ')');
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character string is XORed with 42 here and again with the position-0 key, 105, in
        // xorToString.
        if (chars.length == 1) {
            chars[0] ^= 42;
        }

        return chars;
    }

    // Unmasks a string with a repeating five-value XOR key.
    private static String xorToString(char[] chars) {
        int length = chars.length;

        // The key cycles with the position modulo 5; for example, index 7 gives 7 % 5 = 2 and key
        // 49.
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 42;
            }

            // The input array is overwritten in place, so the char array from toXorChars holds the
            // unmasked text afterwards; the interned result is what callers keep.
            chars[i] = (char) (c ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Index 0 prefixes toString errors, 1 sendMessage errors, 2 to 4 the constructor's and 5
     * reset's.
     */
    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };
}
