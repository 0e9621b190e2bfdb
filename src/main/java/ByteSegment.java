final class ByteSegment extends AudioNode {

    int loopStart;

    boolean isStereo = false;

    int trackSamplePos;

    byte[] leftSamples;

    int loopEnd;

    final ByteSegment readFrom(Resampler resampler) {
        this.leftSamples = resampler.resample(this.leftSamples, 114);
        this.trackSamplePos = resampler.scaleRate(this.trackSamplePos, -32768);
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

    ByteSegment(int trackSamplePos, byte[] leftSamples, int loopStart, int loopEnd, boolean isStereo) {
        this.trackSamplePos = trackSamplePos;
        this.leftSamples = leftSamples;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;
        this.isStereo = isStereo;
    }

    ByteSegment(int trackSamplePos, byte[] leftSamples, int loopStart, int loopEnd) {
        this.trackSamplePos = trackSamplePos;
        this.leftSamples = leftSamples;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;
    }
}
