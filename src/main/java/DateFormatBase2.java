/*
 * Abstract base over ImageBuffer that declares five per-value abstract queries and provides three
 * static helpers: an eleven-entry size table, a reset that clears that table and may change mode,
 * and a formatter that turns a millisecond timestamp into text. The formatter loads the time into
 * the shared CalendarHolder.calendar, reads the fields back, and joins them with day and weekday
 * names from GlyphBatch.names and MonthNames.names and separators from a string table. That table
 * is decoded when the class loads. Runtime exceptions are rethrown through ErrorWrapper.wrap with
 * a prefix from the table and the call's arguments appended, which makes the failing call visible
 * in the message.
 */
import java.util.Calendar;
import java.util.Date;

abstract class DateFormatBase2 extends ImageBuffer {

    /**
     * Subclasses supply this and the other abstract queries below; the static code here calls none
     * of them.
     */
    abstract int computeFlag(boolean flag);

    /**
     * Filled in the first static block, which runs before the string table is built; reset sets it
     * to null.
     */
    static int[] sizeTable;

    static int pendingCount;

    /**
     * Incremented once per formatHttpDate call, including calls that later throw.
     */
    static int callCount;

    static {
        state = 0;
        mode = 0;
        sizeTable = new int[] {
            -1,
            8192,
            0,
            -1,
            12288,
            10240,
            14336,
            -1,
            4096,
            6144,
            2048
        };
    }

    /**
     * sizeTable always becomes null. mode becomes 25 only when check is -39 or higher, so
     * reset(-40) leaves mode unchanged and reset(-39) sets it to 25.
     */
    public static void reset(byte check) {
        try {
            sizeTable = null;
            if (check < -39) {

            } else {
                mode = 25;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, strings[0] + check + ')');
        }
    }

    public DateFormatBase2() {
    }

    abstract int computeIndex(int value);

    abstract long readTimestamp(int value);

    abstract int computeWidth(int value);

    abstract int computeHeight(int value);

    static final String formatHttpDate(int check, long time) {
        try {
            ++callCount;
            CalendarHolder.calendar.setTime(new Date(time));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives indexes 0 to 6 into
            // GlyphBatch.names. MONTH is already zero-based and indexes MonthNames.names directly.
            int weekday = CalendarHolder.calendar.get(Calendar.DAY_OF_WEEK);
            int day = CalendarHolder.calendar.get(Calendar.DAY_OF_MONTH);
            int month = CalendarHolder.calendar.get(Calendar.MONTH);
            int year = CalendarHolder.calendar.get(Calendar.YEAR);
            int hour = CalendarHolder.calendar.get(Calendar.HOUR_OF_DAY);
            try {
                if (check != 2878) {
                    DateFormatBase2.formatHttpDate(-113, -32L);
                }

                int minute = CalendarHolder.calendar.get(Calendar.MINUTE);
                int second = CalendarHolder.calendar.get(Calendar.SECOND);
                // Day, hour, minute and second are written as two digits using /10 and %10, so 7
                // becomes "07" and 23 becomes "23". The year is appended unpadded.
                return new StringBuffer(String.valueOf(GlyphBatch.names[weekday + -1])).append(strings[1]).append(day / 10).append(day % 10).append("").append(MonthNames.names[month]).append("").append(year).append(" ").append(hour / 10).append(hour % 10).append("").append(minute / 10).append(minute % 10).append("").append(second / 10).append(second % 10).append(strings[3]).toString();
            } catch (RuntimeException e) {
                throw e;
            }
        } catch (RuntimeException e) {
            // The message appends the arguments as check, time and a closing parenthesis after
            // table entry 2.
            throw ErrorWrapper.wrap(e, strings[2] + check + ',' + time + ')');
        }
    }

    /**
     * A one-character input has that character XORed with 54 before decodeString runs. Longer
     * inputs pass through unchanged.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char) (chars[0] ^ 54));
        }

        return chars;
    }

    /**
     * Set to 0 at class load. Nothing shown changes it afterwards.
     */
    static int state;

    /**
     * Set to 0 at class load; reset can set it to 25.
     */
    static int mode;

    private static final String[] strings;

    // XOR-decodes a string from the string table with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        // The key depends only on the position modulo 5. For example, index 7 gives 7 % 5 = 2, so
        // that character is XORed with 1.
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = ((char) (c ^ key));
        }

        // Interning means equal decoded strings share a single instance.
        return new String(chars).intern();
    }

    static {
        // Entries 0 and 2 prefix error messages, and entries 1 and 3 are the separators in the
        // formatted date.
        String[] table = new String[4];
        table[0] = DateFormatBase2.decodeString(DateFormatBase2.decodeChars(""));
        table[1] = DateFormatBase2.decodeString(DateFormatBase2.decodeChars(""));
        table[2] = DateFormatBase2.decodeString(DateFormatBase2.decodeChars(""));
        table[3] = DateFormatBase2.decodeString(DateFormatBase2.decodeChars(""));
        strings = table;
    }
}
