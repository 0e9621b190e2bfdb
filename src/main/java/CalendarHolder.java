/*
 * Keeps one shared Calendar set to the GMT time zone, created at class load.
 */
import java.util.Calendar;
import java.util.TimeZone;

final class CalendarHolder {
    static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
}
