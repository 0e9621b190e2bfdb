/**
 * One shared counter instance; reset sets its count back to zero.
 */
final class UpdateTracker {
    static UpdateTracker tracker = new UpdateTracker();
    int count;

    final void reset(int check) {
        count = 0;
    }
}
