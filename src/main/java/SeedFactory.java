import java.security.SecureRandom;

final class SeedFactory
{
    static CachedObject cachedRef;
    static int callCount;

    static final Buffer createSeededBuffer(int check)
    {
        try {
            callCount++;
            Buffer buf = new Buffer(518);
            SecureRandom random = new SecureRandom();
            SeedHolder.seeds = new int[4];
            SeedHolder.seeds[0] = random.nextInt(99999999);
            SeedHolder.seeds[1] = random.nextInt(99999999);
            SeedHolder.seeds[2] = random.nextInt(99999999);
            SeedHolder.seeds[3] = random.nextInt(99999999);
            buf.writeByte(10, -22671);
            buf.writeInt(SeedHolder.seeds[0], -2564);
            buf.writeInt(SeedHolder.seeds[1], -2564);
            buf.writeInt(SeedHolder.seeds[2], -2564);
            buf.writeInt(SeedHolder.seeds[3], -2564);
            if (check < 2)
                return null;
            return buf;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(errorTexts[1]).append(check).append(')').toString());
        }
    }

    public static void clearRef(boolean b)
    {
        try {
            cachedRef = null;
            if (b)
                cachedRef = null;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(SeedFactory.errorTexts[0]).append(b).append(')').toString());
        }
    }

    private static final String[] errorTexts = new String[2];

    static {
        errorTexts[0]
            = vibroebx(vibroebx(""));

        errorTexts[1]
            = vibroebx(vibroebx(""));
    }

    private static char[] vibroebx(String s) {
        char[] t = s.toCharArray();
        if (t.length == 1) {
            t[0] = (char)(t[0] ^ 0x49);
        }
        return t;
    }

    private static String vibroebx(char[] t) {
        final int n = t.length;
        for (int i = 0; n > i; i++) {
            t[i] ^= "\u000b\u007fL(I".charAt(i%5);
        }
        return new String(t).intern();
    }
}
