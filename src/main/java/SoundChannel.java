// A sound playing on the output: its 8-bit samples stepped to the output rate at a volume and pan,
// repeating its loop (or the whole sound) loopCount more times (-1: for ever).
final class SoundChannel {
    private byte[] samples;
    private int position;
    private int step;
    private int loopStart;
    private int loopEnd;
    private int loopCount;
    int leftVolume;
    int rightVolume;

    static final SoundChannel create(ByteSegment data, int rate, int volume, int pan) {
        SoundChannel channel = new SoundChannel();
        channel.samples = data.samples;
        // Step is source samples per output frame in 16.16 fixed point, with rate in percent; the
        // long keeps the shift from overflowing. 22050 Hz at rate 100 on 44100 Hz output gives
        // 32768, half a sample per frame.
        channel.step = (int) (((long) data.sampleRate * rate << 16) / (100L * AudioConfig.rate));
        channel.loopStart = data.loopStart;
        channel.loopEnd = data.loopEnd;
        // Loop points that don't ascend make the whole sound the loop.
        if (channel.loopStart >= channel.loopEnd) {
            channel.loopStart = 0;
            channel.loopEnd = data.samples.length;
        }
        // Pan 8192 gives volume on each side; pan 0 gives left 2 * volume and right 0, and pan
        // 16384 the reverse.
        channel.leftVolume = volume * (16384 - pan) >> 13;
        channel.rightVolume = volume * pan >> 13;
        return channel;
    }

    final void setLoopCount(int count) {
        loopCount = count;
    }

    final boolean isPlaying(int check) {
        // Position is 16.16 fixed point, and its upper bits index samples.
        return position >> 16 < samples.length;
    }

    // Adds the next frames to the buffer: interleaved left and right when stereo, else their mean.
    final void mix(int[] buffer, int frames, boolean stereo) {
        // Stops early when the sound ends and leaves the rest of the buffer as it was. Stereo
        // needs 2 * frames entries.
        for (int i = 0; i < frames && isPlaying(-1); i++) {
            // Widens the signed 8-bit sample to the 16-bit range.
            int sample = samples[position >> 16] << 8;
            if (stereo) {
                buffer[2 * i] += sample * leftVolume >> 13;
                buffer[2 * i + 1] += sample * rightVolume >> 13;
            } else {
                // Shifting by 14 instead of 13 halves the summed volumes, giving their mean.
                buffer[i] += sample * (leftVolume + rightVolume) >> 14;
            }
            position += step;
            // With loopCount 0 the sound plays past loopEnd to its end; -1 never counts down.
            if (loopCount != 0 && position >> 16 >= loopEnd) {
                // Wraps back by the loop length and keeps the fractional position.
                position -= loopEnd - loopStart << 16;
                if (loopCount > 0)
                    loopCount--;
            }
        }
    }
}
