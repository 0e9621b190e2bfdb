// The frame timer: paces the main loop in ticks of a given length on the monotonic clock.
final class FrameTimer extends GameTimer {
    private long nextTick = currentTime(0);

    final long delayToNextTick(boolean unused) {
        // Negative when the loop is behind.
        return nextTick - currentTime(0);
    }

    final long currentTime(int dummy) {
        return Clock.nowMillis((byte) 73);
    }

    // The ticks of the given length that began since the last call; the next tick follows them.
    final int ticksSince(int dummy, long length) {
        long now = currentTime(dummy);
        if (now < nextTick) {
            return 0;
        }
        // For example, nextTick 1000, now 1045 and length 20 give 3 ticks and nextTick 1060.
        // Length must be above 0.
        int ticks = (int) ((now - nextTick) / length) + 1;
        nextTick += ticks * length;
        return ticks;
    }

    final void reset(int dummy) {
        // Drops any backlog of ticks.
        nextTick = currentTime(dummy);
    }
}
