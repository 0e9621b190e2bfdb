final class SettingsLoader {

    static int loadCount;

    private static final String[] encodedStrings = new String[6];

    static final void loadSettings(byte b, Archive archive) {
        try {
            GlobalConfig.groupId = archive.getGroupId(encodedStrings[2], -100);
            ++loadCount;
            GlContextUtil.groupId = archive.getGroupId(encodedStrings[1], 1);
            Options.groupId = archive.getGroupId(encodedStrings[5], -114);
            if (b <= 30) {
                return;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(encodedStrings[4]).append(b).append(',').append(archive != null ? encodedStrings[3] : encodedStrings[0]).append(')').toString());
        }
    }

    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 4);
        }
        return chars;
    }

    private static String decodeString(char[] arr) {
        int key;
        int len = arr.length;
        for (int i = 0; i < len; ++i) {
            switch (i % 5) {
                case 0: key = 25; break;
                case 1: key = 122; break;
                case 2: key = 51; break;
                case 3: key = 102; break;
                default: key = 4;
            }
            arr[i] = (char)(arr[i] ^ (char)key);
        }
        return new String(arr).intern();
    }

    static {
        encodedStrings[0] = decodeString(encodeChars("\u00e7}\u00e52\u00d0\u00f1*\u0081\u00fdT\u0092C\u00ed\u00f4%\u00a0\u00c8$\u00c9\u0018\u00d7qK"));
        encodedStrings[1] = decodeString(encodeChars("Ua]\u00eb\"\u00f53\u008a\u00cc@\u00c8X$\u0085\u000e\u00950=4\u00a3\u00b9/"));
        encodedStrings[2] = decodeString(encodeChars("]3\u00ddh-!&\u00afR\u00b5\u00b5)m-u\u0095\u0019\u008f\u02c7"));
        encodedStrings[3] = decodeString(encodeChars("\u00f3.L{d\u00f8\"\u0083D8%\u00ca\u00c7`\u00d11\u00c8>\u00bf\u0098<B\u00d6\u00c9"));
        encodedStrings[4] = decodeString(encodeChars("\u0001(\u00ad\u00d6\u0010\u00a6B\u00ae\u0013\u000b\u00b3\f<\u00fe\u00e1p\u0082#\u00a43Z3\u00bc\u0007c"));
        encodedStrings[5] = decodeString(encodeChars("X\u00a6\u0094\u00ba!\u0098\u0091\u00db\u0014c\u00f1\u0014\u00d50wS"));
    }
}
