/**
 * Holds per-instance audio counts and a static configure step that stores two archives in
 * ProgramState and AssetState. Failures are rewrapped with a message built from decoded labels and
 * the arguments.
 */
final class SettingsHolder {

	int sampleRate;
	private static final String[] labels;

	int frameIndex;
	int channelCount;
	static int initCount = 0;
	static int callCount = 0;

	public SettingsHolder() {
	}

	static final void configure(Archive assetArchive, byte b,
			Archive programArchive, int i) {
		try {
			// The result is unused. When (-50 - b) / 45 is zero, the division throws
			// ArithmeticException, and the catch below wraps it before either archive is stored.
			int dummy = -125 / ((-50 - b) / 45);
			ProgramState.archive = programArchive;
			AssetState.archive = assetArchive;

			callCount++;
		} catch (RuntimeException runtimeexception) {
			// Each archive argument is written as one of two labels, depending on whether it is
			// null.
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer(labels[2]).append(assetArchive != null ? labels[1] : labels[0]).append(',').append(b).append(',').append(programArchive != null ? labels[1] : labels[0]).append(',').append(i).append(')').toString());
		}
	}
	static {
		// The decoded labels are built once at class load time, before configure can use them.
		labels = (new String[]
				{decodeString(decodeChars("")),
						decodeString(decodeChars("")),
						decodeString(decodeChars(""))});
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x4c;
		return chars;
	}

	private static String decodeString(char[] c) {
		int i = c.length;
		do {
			for (int index = 0; i > index; index++) {
				c[index] ^= (index % 5 == 0 ? 12
						: index % 5 == 1 ? 120
								: index % 5 == 2 ? 15
										: index % 5 == 3 ? 41 : 76);
			}
			break;
		} while (false);
		return new String(c).intern();
	}

}
