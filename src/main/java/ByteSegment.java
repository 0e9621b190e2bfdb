final class ByteSegment extends AudioNode {

    int sampleRate;

    boolean isStereo = false;

    int trackSamplePos;

    byte[] leftSamples;

    int numSamples;

    final ByteSegment readFrom(Resampler resampler) {
        this.leftSamples = resampler.resample(this.leftSamples, 114);
        this.trackSamplePos = resampler.scaleRate(this.trackSamplePos, -32768);
        if (this.sampleRate == this.numSamples) {
            this.sampleRate = resampler.scalePosition(this.sampleRate, (byte) 33);
            this.numSamples = this.sampleRate;
        } else {
            this.sampleRate = resampler.scalePosition(this.sampleRate, (byte) 33);
            this.numSamples = resampler.scalePosition(this.numSamples, (byte) 33);
            if (this.sampleRate == this.numSamples) {
                this.sampleRate--;
            }
        }
        return this;
    }

    ByteSegment(int trackSamplePos, byte[] leftSamples, int sampleRate, int numSamples, boolean isStereo) {
        this.trackSamplePos = trackSamplePos;
        this.leftSamples = leftSamples;
        this.sampleRate = sampleRate;
        this.numSamples = numSamples;
        this.isStereo = isStereo;
    }

    ByteSegment(int trackSamplePos, byte[] leftSamples, int sampleRate, int numSamples) {
        this.trackSamplePos = trackSamplePos;
        this.leftSamples = leftSamples;
        this.sampleRate = sampleRate;
        this.numSamples = numSamples;
    }
}
