// Changes the rate of 8-bit sounds: each output sample is a windowed-sinc weighted sum of the 14 input
// samples around its position, with one set of weights per output phase.
final class Resampler {

    static Resampler instance;

    private int fromRate;
    private int toRate;
    private int[][] weights;

    Resampler(int fromRate, int toRate) {
        if (fromRate != toRate) {
            int a = fromRate;
            int b = toRate;
            while (b != 0) {
                int r = a % b;
                a = b;
                b = r;
            }
            this.fromRate = fromRate / a;
            this.toRate = toRate / a;
            // cut off at the lower of the two rates' Nyquist frequencies
            double cutoff = this.toRate < this.fromRate ? (double) this.toRate / this.fromRate : 1.0;
            weights = new int[this.toRate][14];
            for (int phase = 0; phase < this.toRate; phase++) {
                double fraction = (double) phase / this.toRate;
                for (int k = 0; k < 14; k++) {
                    double distance = k - 6 - fraction;
                    double x = Math.PI * distance * cutoff;
                    double sinc = x == 0.0 ? 1.0 : Math.sin(x) / x;
                    double window = 0.5 + 0.5 * Math.cos(Math.PI * distance / 7.0);
                    weights[phase][k] = (int) Math.floor(0.5 + 65536.0 * cutoff * sinc * window);
                }
            }
        }
    }

    final byte[] resample(byte[] samples, int check) {
        if (weights == null) {
            return samples;
        }
        byte[] output = new byte[(int) ((long) samples.length * toRate / fromRate)];
        for (int i = 0; i < output.length; i++) {
            long position = (long) i * fromRate;
            int first = (int) (position / toRate) - 6;
            int[] taps = weights[(int) (position % toRate)];
            int sum = 0;
            for (int k = 0; k < 14; k++) {
                int j = first + k;
                if (j >= 0 && j < samples.length) {
                    sum += samples[j] * taps[k];
                }
            }
            sum = sum + 32768 >> 16;
            if (sum < -128) {
                sum = -128;
            } else if (sum > 127) {
                sum = 127;
            }
            output[i] = (byte) sum;
        }
        return output;
    }

    final int scaleRate(int rate, int check) {
        if (weights != null) {
            rate = (int) ((long) rate * toRate / fromRate);
        }
        return rate;
    }

    final int scalePosition(int position, byte check) {
        if (weights != null) {
            position = (int) ((long) position * toRate / fromRate);
        }
        return position;
    }
}
