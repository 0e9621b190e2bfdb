/**
 * Holds one block of 8-bit audio samples with its sample rate, loop points and stereo flag, and
 * can convert itself through a Resampler, which rescales the samples, rate and loop positions
 * together.
 */
final class ByteSegment extends AudioNode {

    int loopStart;

    boolean isStereo = false;

    int sampleRate;

    byte[] samples;

    int loopEnd;

    final ByteSegment resample(Resampler resampler) {
        this.samples = resampler.resample(this.samples, 114);
        this.sampleRate = resampler.scaleRate(this.sampleRate, -32768);
        // A zero-length loop stays zero-length after scaling. A real loop that scaling collapses
        // to one point is widened by moving loopStart back one, so it never becomes empty.
        if (this.loopStart == this.loopEnd) {
            this.loopStart = resampler.scalePosition(this.loopStart, (byte) 33);
            this.loopEnd = this.loopStart;
        } else {
            this.loopStart = resampler.scalePosition(this.loopStart, (byte) 33);
            this.loopEnd = resampler.scalePosition(this.loopEnd, (byte) 33);
            if (this.loopStart == this.loopEnd) {
                this.loopStart--;
            }
        }
        return this;
    }

    ByteSegment(int sampleRate, byte[] samples, int loopStart, int loopEnd, boolean isStereo) {
        this.sampleRate = sampleRate;
        this.samples = samples;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;
        this.isStereo = isStereo;
    }

    /**
     * Leaves isStereo at its default of false.
     */
    ByteSegment(int sampleRate, byte[] samples, int loopStart, int loopEnd) {
        this.sampleRate = sampleRate;
        this.samples = samples;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;
    }
}
