/**
 * Fixed-size grid of floats held in one flat array of columnCount × rowCount entries; 3 columns
 * and 2 rows give 6 floats. Any RuntimeException during allocation, such as one from a negative
 * size, is rethrown through ErrorWrapper.wrap with both sizes.
 */
final class FloatGrid implements Marker {

	int	rows;
	float data[];
	int	columns;

	FloatGrid(int columnCount, int rowCount) {
		try {
			rows = rowCount;
			data = new float[rowCount * columnCount];
			columns = columnCount;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer(tag).append(columnCount).append(',').append(rowCount)
							.append(')').toString());
		}
	}

	@SuppressWarnings("unused")
	private static char[] decodeChars(String string) {
		char[] cs = string.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 105;
		return cs;
	}

	@SuppressWarnings("unused")
	private static String decodeString(char[] cs) {
		for (int i = 0, len = cs.length; i < len; i++) {
			switch (i % 5) {
			case 0: cs[i] ^= 31; break;
			case 1: cs[i] ^= 97; break;
			case 2: cs[i] ^= 123; break;
			case 3: cs[i] ^= 69; break;
			default: cs[i] ^= 105;
			}
		}
		return new String(cs).intern();
	}

	private static final String tag = decodeString(decodeChars(""));
	static int	instanceCount;
}
