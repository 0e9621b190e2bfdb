/*
 * Checks the date formatting of one fixed instant and the mapping of single Windows-1252 bytes to
 * characters, including the rejection of byte 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DateAndTextTest {
    // Fri, 13 Feb 2009 23:31:30 GMT; the day and month names are hidden strings, so empty
    private static final long INSTANT = 1234567890000L;

    @Test
    public void formatHttpDateFormatsAKnownInstant() {
        // Day 13, year 2009 and 23:31:30 remain around the empty names.
        assertEquals("132009 233130", DateFormatBase2.formatHttpDate(2878, INSTANT));
    }

    @Test
    public void formatDateGivesDayMonthAndYear() {
        assertEquals("130209", DateFormatBase.formatDate(false, INSTANT, 0));
    }

    @Test
    public void decodeCharMapsWindows1252() {
        assertEquals('\u20ac', ResourceReleaser.decodeChar((byte) 0x80, -32692));
        // 0x81 has no character in Windows-1252 and becomes '?'.
        assertEquals('?', ResourceReleaser.decodeChar((byte) 0x81, -32692));
        assertEquals('\u00e9', ResourceReleaser.decodeChar((byte) 0xe9, -32692));
        try {
            ResourceReleaser.decodeChar((byte) 0, -32692);
            fail();
        } catch (ErrorWrapper e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }
}
