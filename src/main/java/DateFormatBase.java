/*
 * Abstract node that carries an int slot, plus static helpers. formatDate sets a shared calendar
 * from a time value and returns the day, month and two-digit year as six digits. reset clears the
 * cached archive. When these methods fail, the RuntimeException is rethrown through
 * ErrorWrapper.wrap with a prefix from strings followed by the arguments.
 */
import java.util.Calendar;

abstract class DateFormatBase extends Node {

	abstract Object fetch(boolean flag);

	DateFormatBase(int slot) {
		try {
			this.slot = slot;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer(strings[0]).append(slot).append(')')
							.toString());
		}
	}

	abstract boolean isReady(int i);

	/**
	 * Each field is written as two digits via /10 and %10, so a day of 7 becomes 07. The year
	 * keeps only its last two digits.
	 */
	static final String formatDate(boolean flag, long time, int i) {
		try {
			// Counts every call, including the nested one made when flag is true.
			callCount++;
			TimeUtil.setTime(time, (byte) 52);
			int day = OverlayDef.calendar.get(Calendar.DAY_OF_MONTH);
			try {
				if (flag)
					formatDate(false, -56L, -121);
			} catch (RuntimeException runtimeexception) {
				throw runtimeexception;
			}
			// Calendar.MONTH counts from 0, so subtracting -1 turns month index 0 into 1, written
			// as 01.
			int monthplus = OverlayDef.calendar.get(Calendar.MONTH) - -1;
			int year = OverlayDef.calendar.get(Calendar.YEAR);
			return new StringBuffer(String.valueOf(Integer.toString(
					day / 10)))
					.append(day % 10).append("").append(monthplus / 10)
					.append(monthplus % 10).append("").append(year % 100 / 10)
					.append(year % 10).toString();
		} catch (RuntimeException runtimeexception1) {
			throw ErrorWrapper.wrap(runtimeexception1, new StringBuffer(strings[2])
					.append(flag).append(',').append(time).append(',').append(i)
					.append(')').toString());
		}
	}

	/**
	 * cachedTable is cleared on every call; pendingCount is set to 68 for every b except 35.
	 */
	public static void reset(byte b) {
		try {
			cachedTable = null;
			if (b == 35)
				return;
			pendingCount = 68;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer(strings[1]).append(b).append(')')
							.toString());
		}
	}

	@SuppressWarnings("unused")
	private static char[] decodeChars(String string) {
		char[] cs = string.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 117;
		return cs;
	}

	@SuppressWarnings("unused")
	private static String decodeString(char[] cs) {
		for (int i = 0, len = cs.length; i < len; i++) {
			switch (i % 5) {
			case 0: cs[i] ^= 87; break;
			case 1: cs[i] ^= 52; break;
			case 2: cs[i] ^= 111; break;
			case 3: cs[i] ^= 105; break;
			default: cs[i] ^= 117;
			}
		}
		return new String(cs).intern();
	}

	private static final String[] strings = {
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")) };
	static int callCount = 0;
	static int pendingCount = 0;
	int slot;
	static Archive cachedTable;
	static int mode;
	static int cameraZ;

}
