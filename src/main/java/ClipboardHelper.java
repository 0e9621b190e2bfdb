/*
 * Stores instances in a shared fixed-size array for reuse and clears the static clipboard
 * reference on reset. Both methods rethrow any runtime failure through ErrorWrapper, with a label
 * from ch, the argument and a closing parenthesis.
 */
import java.awt.datatransfer.Clipboard;

final class ClipboardHelper extends ImageBuffer {
	final void returnToPool(byte b) {
		try {
			int i = -115 % ((-70 - b) / 56);
			// Counted on every call, even when the array is full and the instance is not stored.
			poolCount++;
			// PoolState.size is the next free slot, and it only grows here. Once it reaches the
			// array length, further instances are dropped.
			if (HelperPool.entries.length <= PoolState.size)
				return;
			HelperPool.entries[PoolState.size++] = this;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append(ch[1]).append(b).append(')')
							.toString());
		}
	}

	public static void reset(byte b) {
		try {
			clipboard = null;
			if (b == 24)
				return;
			reset((byte) -45);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append(ch[0]).append(b).append(')')
							.toString());
		}
	}

	static int poolCount;
	static int counter;
	SessionHandle handle;
	Buffer buffer;
	static Clipboard clipboard;

	int instanceCount;

	int flags;

	private static char[] toChars(String string) {
		// A one-character string is XORed with 83 before xorDecode applies its own key.
		char[] values = string.toCharArray();
		if (values.length == 1)
			values[0] = (char) (values[0] ^ 83);
		return values;
	}

	private static String xorDecode(char[] values) {
		int length = values.length;
		char[] cs1 = values;
		for (int i = 0; length > i; i++) {
			char[] cs2 = cs1;
			int index = i;
			char c = cs2[index];
			int key;
			// The key repeats every five characters, and the array is changed in place before
			// being interned.
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 42;
				break;
			default:
				key = 83;
				break;
			}
			cs2[index] = (char) (c ^ key);
		}
		return new String(cs1).intern();
	}

	static {
		ch = new String[] { xorDecode(toChars("")), xorDecode(toChars("")) };
	}

	/**
	 * Message labels for the error wrappers: reset uses index 0 and returnToPool uses index 1.
	 */
	private static final String[] ch;

}
