/**
 * Holds a mesh's key, weight and index arrays with a float matrix, plus a static MeshPart pool
 * that reset clears. Runtime failures are rethrown through ErrorWrapper with a context message
 * built from the strings table. In that message each array argument appears only as one of two
 * markers, chosen by whether it was null.
 */
final class MeshData {
    float[][] matrix;
    int[] indexes;
    int[] keys;
    int[] weights;
    static MeshPart[] pool;
    static int allocCount;

    MeshData(int[] keys, int[] weights, int[] indexes, float[][] matrix) {
        try {
            this.matrix = matrix;
            this.indexes = indexes;
            this.weights = weights;
            this.keys = keys;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[1] + (keys != null ? strings[2] : strings[3]) + ',' + (weights != null ? strings[2] : strings[3]) + ',' + (indexes != null ? strings[2] : strings[3]) + ',' + (matrix != null ? strings[2] : strings[3]) + ')');
        }
    }

    public static void reset(byte value) {
        try {
            pool = null;
            // Any value above -37 triggers one self-call with -37, which fails this test, so
            // recursion stops after a single level.
            if (value > -37) {
                reset((byte) -37);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[0] + value + ')');
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only one-character strings get this extra mask, so their single char is XORed with 66
        // here and again with the position-0 key in xorToString.
        if (chars.length == 1) {
            chars[0] ^= 66;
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
                    key = 69;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 66;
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
