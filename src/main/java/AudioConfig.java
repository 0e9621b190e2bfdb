// The output sample rate.
final class AudioConfig {
    /**
     * open builds the resampler from 22050 to this rate.
     */
    static int rate = 22050;
}
