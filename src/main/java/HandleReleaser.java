final class HandleReleaser {

    long handle;
    private Sink owner;
    static int instanceCount;

    private static final String[] encodedStrings;

    protected final void finalize() throws Throwable {
        try {
            ++HandleReleaser.instanceCount;
            this.owner.release(0, this.handle);
            super.finalize();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(encodedStrings[5]).append(')').toString());
        }
    }

    static final int computeIndex(Session session, int check) {
        try {
            ++callCount;
            TrackNode track = session.trackNode;
            if (track.overrides != null) {
                if ((track = track.resolve(LevelTable.current, (byte)-121)) == null) {
                    return -1;
                }
            }
            int defaultSlot = track.defaultValue;
            ChannelState channel = session.getChannelState(Short.MIN_VALUE);
            int selectedId = session.selection.getId((byte)65);
            // throws ArithmeticException when (check + 21) / 43 is 0
            int quotient = -42 / ((check - -21) / 43);
            if (selectedId != -1 && !session.hidden) {
                if (selectedId == channel.firstMain || channel.secondMain == selectedId || channel.thirdMain == selectedId || channel.fourthMain == selectedId) {
                    return track.mainValue;
                }
                if ((selectedId == channel.firstAlt) || channel.secondAlt == selectedId || channel.thirdAlt == selectedId || channel.fourthAlt == selectedId) {
                    return track.altValue;
                }
                return defaultSlot;
            }
            return track.fallbackValue;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(encodedStrings[3]).append(session != null ? encodedStrings[1] : encodedStrings[2]).append(',').append(check).append(')').toString());
        }
    }

    public static void reset(boolean resetTables) {
        try {
            buffer = null;
            thresholds = null;
            if (!resetTables) {
                initialized = true;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(encodedStrings[0]).append(resetTables).append(')').toString());
        }
    }

    HandleReleaser(Sink owningSink, long nativeHandle, Segment[] segmentData) {
        try {
            this.handle = nativeHandle;
            this.owner = owningSink;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(encodedStrings[4]).append(owningSink != null ? encodedStrings[1] : encodedStrings[2]).append(',').append(nativeHandle).append(',').append(segmentData != null ? encodedStrings[1] : encodedStrings[2]).append(')').toString());
        }
    }

    private static char[] encodeChars(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length < 2) {
            buffer[0] = (char)(buffer[0] ^ 107);
        }
        return buffer;
    }

    private static String decodeString(char[] data) {
        int keyValue;
        int length = data.length;
        for (int i = 0; i < length; ++i) {
            switch (i % 5) {
                case 0: keyValue = 73; break;
                case 1: keyValue = 119; break;
                case 2: keyValue = 91; break;
                case 3: keyValue = 119; break;
                default: keyValue = 107;
            }
            data[i] = (char)(data[i] ^ keyValue);
        }
        return new String(data).intern();
    }

    static int[] buffer;
    static int[] thresholds;
    static boolean initialized;
    static int callCount;

    static {
        encodedStrings = new String[6];
        initialized = true;
        HandleReleaser.thresholds = new int[]{104, 120, 136, 168};
        buffer = new int[32];
        encodedStrings[0] = decodeString(encodeChars(";\u00d4:,,\u00b1\u00fc\u00bb\u00b6\u00bb(a\u0005\u000e\u00a1\u00a4\u00c2\u0080"));
        encodedStrings[1] = decodeString(encodeChars("r\u000fK6H)\u0005O\u0089N@Z~\u0004&\\NvH\u00e1k"));
        encodedStrings[2] = decodeString(encodeChars("\"\u00c2s^&\u00cd\u008b3>\u00a2)Y\t\u00a3\u00e6(:\u00db/\u00f4"));
        encodedStrings[3] = decodeString(encodeChars(";t!d\u00dd\u00f8`\u0012\u00a3.\u0011qP\u00e1\u00af\u001f[S"));
        encodedStrings[4] = decodeString(encodeChars("\u00d2$5\u0094\u00e1\u00dbQ\u000e\u0007b\u0016&n\nG\u0011F"));
        encodedStrings[5] = decodeString(encodeChars("b\u0012\u008c\u00d7\u0007p!s\u00a6X\u00a5\u0085\u008a\u0083B\u00ea3"));
    }
}
