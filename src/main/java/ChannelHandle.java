/*
 * Drives one numbered slot of an AudioDriver obtained from a DriverProvider, passing the slot with
 * each call. The driver sits in a static field, so the newest handle's driver serves every
 * instance until clearSink empties it.
 */
import java.awt.Component;

final class ChannelHandle extends AudioOutput {
    private int slot;
    private static AudioDriver sink;

    final void flushSlot() {
        sink.flush(0, slot);
    }

    public static void clearSink() {
        sink = null;
    }

    final void refresh() {
        sink.refresh(slot, buffer);
    }

    final void setLevel(int level) throws Exception {
        // 32768 is the largest accepted level; 32769 throws.
        if (level > 32768)
            throw new IllegalArgumentException();
        sink.setLevel(level, 2, slot);
    }

    final int getLevel() {
        return sink.getLevel(slot, (byte) 95);
    }

    ChannelHandle(DriverProvider provider, int slot) {
        sink = (AudioDriver) provider.getDriver(124);
        this.slot = slot;
    }

    final void attachTo(Component component) throws Exception {
        sink.attach((byte) -31, AudioConfig.rate, component, ChannelConfig.stereo);
    }

    final void activate() {
        sink.activate(95, slot);
    }
}
