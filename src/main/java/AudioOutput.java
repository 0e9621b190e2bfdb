import java.awt.Component;
import java.util.Arrays;

// The audio output: each tick mixes the channels into PCM and passes it to the sound device.
abstract class AudioOutput {
    static SoundMixer mixer = new SoundMixer();
    int[] buffer;

    abstract void attachTo(Component component) throws Exception;

    abstract void setLevel(int level) throws Exception;

    abstract void activate();

    abstract void refresh();

    abstract void flushSlot();

    // Opens the device of the provider for the component, with a block of frames per tick.
    static final AudioOutput open(DriverProvider provider, Component component, int frames) throws Exception {
        AudioOutput output = new ChannelHandle(provider, 0);
        // Stereo interleaves two samples per frame, so 256 frames take 512 ints.
        output.buffer = new int[ChannelConfig.stereo ? 2 * frames : frames];
        output.attachTo(component);
        output.setLevel(frames);
        output.activate();
        // The shared resampler is replaced on every open, once the device is active.
        Resampler.instance = new Resampler(22050, AudioConfig.rate);
        return output;
    }

    final void pump() {
        // Cleared each tick so no samples from the previous tick remain.
        Arrays.fill(buffer, 0);
        // The mixer is given a frame count, not an int count.
        mixer.mix(buffer, ChannelConfig.stereo ? buffer.length / 2 : buffer.length, ChannelConfig.stereo);
        refresh();
    }

    final void close() {
        flushSlot();
    }
}
