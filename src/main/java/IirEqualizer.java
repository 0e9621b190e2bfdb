// The filter of a sound-effect tone: up to 15 pairs of zeros (direction 0) and 15 pairs of poles
// (direction 1), each a frequency and a radius that move from a start setting to an end setting as
// the filter envelope runs, with an overall gain that moves the same way.
final class IirEqualizer {

    // The coefficients of the last computeCoefficients calls in 16.16 fixed point: fixedCoefs[0] the
    // feed-forward ones (times the gain), fixedCoefs[1] the feedback ones; fixedGain the direct gain.
    static int[][] fixedCoefs = new int[2][30];
    static int fixedGain;
    /**
     * Holds c[0]..c[30], since 15 pairs give order 30; fixedCoefs keeps one fewer.
     */
    private static float[][] coefs = new float[2][31];
    private static float gain;

    int[] bandCounts = new int[2];
    // [direction][setting][band]: the frequency in 1/4096 octave above 32.703 Hz, the radius in 1/65536
    private int[][][] frequencies = new int[2][2][15];
    private int[][][] radii = new int[2][2][15];
    // the start and end gains: an attenuation in 1/655.36 dB
    private int[] gains = new int[2];

    // Fills the coefficients of one direction at the position (0 to 1) of the filter envelope and
    // returns their count.
    final int computeCoefficients(int direction, float position) {
        // Only direction 0 sets the gain, and it does so even with no zero bands.
        if (direction == 0) {
            float attenuation = (gains[0] + (gains[1] - gains[0]) * position) / 655.36F;
            // Attenuation 3932 (about 6 dB) gives a gain near 0.501 and fixedGain about 32846; 0
            // gives 65536.
            gain = (float) Math.pow(10.0, -attenuation / 20.0F);
            fixedGain = (int) (gain * 65536.0F);
        }
        int bands = bandCounts[direction];
        if (bands == 0) {
            return 0;
        }
        float[] c = coefs[direction];
        c[0] = 1.0F;
        int order = 0;
        for (int band = 0; band < bands; band++) {
            float frequency = frequencies[direction][0][band]
                    + (frequencies[direction][1][band] - frequencies[direction][0][band]) * position;
            float radius = (radii[direction][0][band]
                    + (radii[direction][1][band] - radii[direction][0][band]) * position) / 65536.0F;
            // Frequency 0 is 32.703 Hz and each 4096 doubles it; the angle is that frequency over
            // a 22050 Hz rate.
            double angle = 2.0 * Math.PI * 32.703197 * Math.pow(2.0, frequency / 4096.0F) / 22050.0;
            // multiply in the pair 1 - 2r cos(angle) z^-1 + r^2 z^-2
            float a1 = (float) (-2.0 * radius * Math.cos(angle));
            float a2 = radius * radius;
            // The arrays are static, so these two slots may hold values from an earlier call.
            c[order + 1] = 0.0F;
            c[order + 2] = 0.0F;
            // Runs downward so c[k - 1] and c[k - 2] are still the previous polynomial's.
            for (int k = order + 2; k >= 2; k--) {
                c[k] += a1 * c[k - 1] + a2 * c[k - 2];
            }
            c[1] += a1 * c[0];
            order += 2;
        }
        for (int k = 0; k < order; k++) {
            // c[0] is always 1 and not stored, and only the zeros are scaled by the gain.
            fixedCoefs[direction][k] = (int) (c[k + 1] * (direction == 0 ? gain : 1.0F) * 65536.0F);
        }
        // Twice the band count, at most 30; the static results are shared by all instances until
        // the next call.
        return order;
    }

    // The band counts (zeros in the high nibble, poles in the low); for a filter, the start and end gains,
    // each band's start and end frequency and radius, and the segments of the filter envelope.
    final void readParams(Buffer buffer, Envelope envelope) {
        int counts = buffer.readUnsignedByte(116);
        // Each nibble is at most 15, the size of the band arrays.
        bandCounts[0] = counts >> 4;
        bandCounts[1] = counts & 0xf;
        // A zero byte means no filter, leaving the gains, bands and envelope unread and unchanged.
        if (counts != 0) {
            // Read order: start and end gain, then per direction and band, start before end, each
            // frequency before its radius.
            gains[0] = buffer.readUnsignedShort(-1978450544);
            gains[1] = buffer.readUnsignedShort(-1978450544);
            for (int direction = 0; direction < 2; direction++) {
                for (int band = 0; band < bandCounts[direction]; band++) {
                    for (int setting = 0; setting < 2; setting++) {
                        frequencies[direction][setting][band] = buffer.readUnsignedShort(-1978450544);
                        radii[direction][setting][band] = buffer.readUnsignedShort(-1978450544);
                    }
                }
            }
            envelope.decodeSegments(buffer);
        }
    }
}
