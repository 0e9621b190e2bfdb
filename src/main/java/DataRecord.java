/**
 * Plain holder of per-record flags, type bytes, sizes and an average colour, plus class-wide
 * caches of names and items and a counter; no method here reads or writes the instance fields.
 */
final class DataRecord
{
    boolean locked;
    int extent;
    boolean touched;
    static String[] cachedNames;
    byte typeA;
    byte typeN;
    boolean changed;
    byte typeV;
    byte typeL;
    boolean ready;
    static ItemBase[] cachedItems;
    int position;
    boolean active;
    byte typeO;
    byte typeS;
    byte typeD;
    short span;
    boolean loaded;
    static int counter;
    int index;
    boolean hidden;
    boolean flagged;
    int averageColor;
    boolean transparent;

    /**
     * Drops both static caches; counter becomes 33 for any b except 76, and a runtime failure is
     * rethrown wrapped with errorText and b.
     */
    public static void resetStatics(byte b)
    {
        try {
            cachedItems = null;
            cachedNames = null;
            if (b != 76)
                counter = 33;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(errorText).append(b).append(')').toString());
        }
    }

    public DataRecord()
    {
    }

    static {
        cachedNames = new String[100];
    }

    private static final String errorText = (orbise(orbise("")));

    private static char[] orbise(String s) {
        char[] t = s.toCharArray();
        if (t.length == 1) {
            t[0] = (char)(t[0] ^ 0x4f);
        }
        return t;
    }

    /**
     * XORs each char with a five-char key cycled by index and interns the result; the overload
     * above first XORs a lone char with 0x4f.
     */
    private static String orbise(char[] t) {
        final int n = t.length;
        for (int i = 0; n > i; i++) {
            t[i] ^= "\u001bqZ)O"   .charAt(i%5);
        }
        return new String(t).intern();
    }
}
