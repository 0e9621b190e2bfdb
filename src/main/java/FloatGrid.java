final class FloatGrid implements Marker {

	int	rows;
	float data[];
	int	columns;

	FloatGrid(int i, int j) {
		try {
			rows = j;
			data = new float[j * i];
			columns = i;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer(tag).append(i).append(',').append(j)
							.append(')').toString());
		}
	}

	@SuppressWarnings("unused")
	private static char[] decodeChars(String string) {
		char[] cs = string.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 105;
		return cs;
	}

	@SuppressWarnings("unused")
	private static String decodeString(char[] cs) {
		for (int i = 0, len = cs.length; i < len; i++) {
			cs[i] ^= switch (i % 5) {
			case 0 -> 31;
			case 1 -> 97;
			case 2 -> 123;
			case 3 -> 69;
			default -> 105;
			};
		}
		return new String(cs).intern();
	}

	private static final String tag = decodeString(decodeChars(""));
	static int	instanceCount;
}
