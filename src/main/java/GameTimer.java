/**
 * Abstract tick timer whose subclasses supply the delay to the next tick, the current time and a
 * tick count since a given time. sleepUntilTick combines these by sleeping through any positive
 * delay and then returning that count. Static helpers reset shared scheduling tables, set three
 * values on a looked-up node and apply a stored setting. Each helper increments its own call
 * counter and wraps any RuntimeException with its arguments for context.
 */
abstract class GameTimer {

    static int applySettingCount;

    static int resetStateCount;

    static int setNodeValuesCount;

    static boolean active = false;

    static int lastState;

    static int sleepCount;

    static SmallCache cache;

    static int resetMarker;

    /**
     * Context prefixes for wrapped exceptions: 0 is for applySetting, 1 for setNodeValues, 2 for
     * resetState, 3 for unload and 4 for sleepUntilTick.
     */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    static {
        // The shared cache is a SmallCache built with 5 and -1; unload sets it to null.
        cache = new SmallCache(5, -1);
    }

    abstract long delayToNextTick(boolean unused);

    abstract long currentTime(int dummy);

    /**
     * cache is always set to null; lastState becomes 31 only when dummy is not -18.
     */
    public static void unload(byte dummy) {
        try {
            cache = null;
            if (dummy == -18) {
                return;
            }
            lastState = 31;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, STRINGS[3] + dummy + ')');
        }
    }

    /**
     * Clears the scheduler queue, zeroes the first 32 entries of both the start-time and duration
     * tables, and zeroes the cycle counter. resetMarker is set to -30 only when flag is false.
     */
    static final void resetState(boolean flag) {
        try {
            resetStateCount++;
            Scheduler.queue.clear(100);
            for (int index = 0; index < 32; index++) {
                TimeTable.startTimes[index] = 0;
            }
            if (!flag) {
                resetMarker = -30;
            }
            for (int index = 0; index < 32; index++) {
                DurationTable.values[index] = 0;
            }
            CycleCounter.value = 0;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, STRINGS[2] + flag + ')');
        }
    }

    static final void setNodeValues(int primary, int secondary, int tertiary, int dummy, int nodeId) {
        try {
            int unused = -36 / ((dummy - 79) / 44);
            setNodeValuesCount++;
            // The node is fetched and invalidated before its three fields are overwritten.
            UpdateNode node = NodeLookup.find(nodeId, 8, -525656904);
            node.invalidate(true);
            node.primary = primary;
            node.secondary = secondary;
            node.tertiary = tertiary;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, STRINGS[1] + primary + ',' + secondary + ',' + tertiary + ',' + dummy + ',' + nodeId + ')');
        }
    }

    abstract void reset(int dummy);

    static final void applySetting(int dummy, boolean enabled, int settingId) {
        try {
            // The stored value under the current setting key is passed with the id and the enabled
            // flag to SettingsApplier.
            SettingsApplier.apply(settingId, enabled, -64, SettingsStore.instance.get((byte) 108, SettingKeys.current));
            applySettingCount++;
            int unused = 83 % ((-2 - dummy) / 56);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, STRINGS[0] + dummy + ',' + enabled + ',' + settingId + ')');
        }
    }

    abstract int ticksSince(int dummy, long time);

    final int sleepUntilTick(long time, boolean flag) {
        try {
            sleepCount++;
            long delay = delayToNextTick(false);
            // only sleep for a positive delay
            if (~delay < -1L) {
                TimeUtil.sleep(delay, 0);
            }
            // currentTime is called only when flag is false, and its result is discarded.
            if (!flag) {
                currentTime(87);
            }
            return ticksSince(-84, time);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, STRINGS[4] + time + ',' + flag + ')');
        }
    }

    public GameTimer() {
    }

    /**
     * Only a one-char input has bit 0 of its char flipped; longer inputs pass through as
     * toCharArray produced them.
     */
    private static char[] toChars(String string) {
        char[] original = string.toCharArray();
        if (original.length == 1) {
            original[0] ^= 1;
        }
        return original;
    }

    // Decodes an obfuscated string literal.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int index = 0; length > index; index++) {
            char[] target = result;
            int position = index;
            // Keys by index modulo 5 are 45, 12, 36, 82 and 1; each char is XORed in place and the
            // result is interned.
            target[position] = (char) (target[position] ^ (index % 5 != 0 ? index % 5 == 1 ? 12 : index % 5 == 2 ? 36 : index % 5 == 3 ? 82 : 1 : 45));
        }
        return new String(result).intern();
    }
}
