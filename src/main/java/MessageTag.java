final class MessageTag implements Identified {
    static int callCount;
    int tag;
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
    static PacketSpec node = new PacketSpec(99, 2);
    static int sendCount;

    static final void sendMessage(boolean send) {
        try {
            sendCount++;
            PacketCounters.sent++;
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
            toStringCount++;
            throw new IllegalStateException();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[0] + ')');
        }
    }

    MessageTag(String text, int tag) {
        try {
            this.tag = tag;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[3] + (text != null ? strings[4] : strings[2]) + ',' + tag + ')');
        }
    }

    public static void reset(int i) {
        try {
            labels = null;
            node = null;
            if (i <= 0) {
                node = null;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[5] + i + ')');
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 42;
        }

        return chars;
    }

    // Unmasks a string with a repeating five-value XOR key.
    private static String xorToString(char[] chars) {
        int length = chars.length;
        char[] chars1 = chars;

        for (int i = 0; (length = length) > i; i++) {
            char[] chars2 = chars1;
            int index = i;
            char c = chars2[index];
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

            chars2[index] = (char) (c ^ key);
        }

        return new String(chars1).intern();
    }

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };
}
