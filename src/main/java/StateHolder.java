/**
 * Holds a static lastError string and a counter initialised to 0. clearState nulls lastError; when
 * flag is true it calls itself once with false, which gives the same result. A RuntimeException is
 * rethrown through ErrorWrapper.wrap with the tag and the flag.
 */
final class StateHolder {

	public static void clearState(boolean flag) {
		try {
			lastError = null;
			if (!flag)
				return;
			clearState(false);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer(tag)
					.append(flag).append(')').toString());
		}
	}

	@SuppressWarnings("unused")
	private static char[] decodeChars(String string) {
		// A one-character string has its char XORed with 49; other lengths pass through unchanged.
		char[] cs = string.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 49;
		return cs;
	}

	@SuppressWarnings("unused")
	private static String decodeString(char[] cs) {
		for (int i = 0, len = cs.length; i < len; i++) {
			switch (i % 5) {
			case 0: cs[i] ^= 91; break;
			case 1: cs[i] ^= 9; break;
			case 2: cs[i] ^= 78; break;
			case 3: cs[i] ^= 47; break;
			default: cs[i] ^= 49;
			}
		}
		return new String(cs).intern();
	}

	private static final String tag = decodeString(decodeChars(""));
	static int counter;
	static String lastError;

	static {
		counter = 0;
	}
}
