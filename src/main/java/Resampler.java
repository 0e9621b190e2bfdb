// Changes the rate of 8-bit sounds: each output sample lies on the line between the two input samples
// around its position.
final class Resampler {

    static Resampler instance;

    private final int fromRate;
    private final int toRate;

    Resampler(int fromRate, int toRate) {
        this.fromRate = fromRate;
        this.toRate = toRate;
    }

    final byte[] resample(byte[] samples, int check) {
        // The length scales by toRate / fromRate and truncates. For example, 3 samples going from
        // 2 to 3 Hz give 4.
        byte[] output = new byte[scalePosition(samples.length, (byte) 0)];
        for (int i = 0; i < output.length; i++) {
            // Fixed point with 16 fraction bits; the long keeps i * fromRate << 16 from
            // overflowing. For example, from 8000 to 16000, i 3 gives 1.5.
            long position = ((long) i * fromRate << 16) / toRate;
            int index = (int) (position >> 16);
            // Past the last input sample, the line runs toward 0.
            int next = index + 1 < samples.length ? samples[index + 1] : 0;
            output[i] = (byte) (samples[index] + ((next - samples[index]) * (int) (position & 0xffff) >> 16));
        }
        return output;
    }

    final int scaleRate(int rate, int check) {
        // Scales a rate the same way as a position; for example, 22050 going from 22050 to 44100
        // gives 44100.
        return scalePosition(rate, (byte) 0);
    }

    final int scalePosition(int position, byte check) {
        return (int) ((long) position * toRate / fromRate);
    }
}
