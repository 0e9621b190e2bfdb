/**
 * Runs the given Runnable on the calling thread, and does nothing for null.
 */
final class Notifier {

    static final void dispatch(Runnable event, byte check) {
        if (event != null) {
            event.run();
        }
    }
}
