/**
 * Holds an int index set by the constructor, beside static state: a tally, a toString call count,
 * a handle and the constant 1338; toString never returns normally.
 */
final class FaultyItem
{
    int index;
    static int tally;
    static int toStringCalls;

    /**
     * Counts the call, then throws IllegalStateException, which the catch rewraps with
     * errorTexts[0], so callers always get the wrapped exception.
     */
    public final String toString()
    {
        try {
            toStringCalls++;
            throw new IllegalStateException();
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(errorTexts[0]).append(')').toString());
        }
    }

    /**
     * q only appears in the failure message; index is stored as given.
     */
    FaultyItem(int q, int index)
    {
        try {
            this.index = index;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(errorTexts[1]).append(q).append(',').append(index).append(')').toString());
        }
    }

    static StateHolder handle = null;
    static int magicNumber = 1338;

    public static void clearHandle(int check)
    {
        try {
            handle = null;
            if (check < 0x49)
                clearHandle(-26);
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(errorTexts[2]).append(check).append(')').toString());
        }
    }

    private static final String[] errorTexts = new String[3];

    static {
        errorTexts[0]
            = decode(toChars(""));

        errorTexts[1]
            = decode(toChars(""));

        errorTexts[2]
            = decode(toChars(""));
    }

    private static char[] toChars(String s) {
        char[] t = s.toCharArray();
        if (t.length == 1) {
            t[0] = (char)(t[0] ^ 0x20);
        }
        return t;
    }

    /**
     * XORs each char with a five-char key cycled by position and interns; toChars first XORs a
     * single-char input with 0x20.
     */
    private static String decode(char[] t) {
        final int n = t.length;
        for (int i = 0; n > i; i++) {
            t[i] ^= ">AAR ".charAt(i%5);
        }
        return new String(t).intern();
    }
}
