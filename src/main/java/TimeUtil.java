/*
 * Sleeps the current thread, ignoring interruption, and sets OverlayDef's shared calendar to a
 * given time.
 */
import java.util.Date;

final class TimeUtil {

    static final void sleep(long millis, int check) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    static final void setTime(long time, byte check) {
        OverlayDef.calendar.setTime(new Date(time));
    }
}
