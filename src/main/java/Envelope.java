/**
 * Produces a piecewise-linear envelope from (position, value) points, where positions are in
 * 1/65536 units of a total length. nextValue steps one sample per call and interpolates in 15-bit
 * fixed point. The default has two points rising from 0 to 65535 over the whole length. readHeader
 * or decodeSegments replace the points from a buffer, and reset rewinds the stepping state for a
 * new pass.
 */
final class Envelope {
    private int[] values;

    private int step;

    int waveform;

    private int[] positions;

    private int segmentCount = 2;

    int start;

    private int segmentIndex;

    int end;

    private int delta;

    private int current;

    private int threshold;

    /**
     * When step reaches the threshold, current jumps to the next point's value and a new threshold
     * and per-step delta toward the following point are computed. The return value is the one
     * before this call's delta. With the default points and length 100, the first call sets
     * threshold 99 and delta (65535<<15)/99, and returns 0.
     */
    final int nextValue(int length) {
        if (this.step >= this.threshold) {
            this.current = this.values[this.segmentIndex++] << 15;
            // Keeps segmentIndex inside the arrays once the last point is passed.
            if (this.segmentIndex >= this.segmentCount) {
                this.segmentIndex = this.segmentCount - 1;
            }
            this.threshold = (int) (((double) this.positions[this.segmentIndex]) / 65536.0d * ((double) length));
            // Delta is recomputed only when the threshold lies ahead, which also keeps the divisor
            // positive.
            if (this.threshold > this.step) {
                this.delta = ((this.values[this.segmentIndex] << 15) - this.current) / (this.threshold - this.step);
            }
        }
        this.current += this.delta;
        this.step++;
        return (this.current - this.delta) >> 15;
    }

    final void readHeader(Buffer buffer) {
        this.waveform = buffer.readUnsignedByte(109);
        this.start = buffer.readInt(true);
        this.end = buffer.readInt(true);
        decodeSegments(buffer);
    }

    final void decodeSegments(Buffer buffer) {
        // The count is one unsigned byte, and each point is two unsigned shorts, position then
        // value.
        this.segmentCount = buffer.readUnsignedByte(126);
        this.positions = new int[this.segmentCount];
        this.values = new int[this.segmentCount];
        for (int index = 0; index < this.segmentCount; index++) {
            this.positions[index] = buffer.readUnsignedShort(-1978450544);
            this.values[index] = buffer.readUnsignedShort(-1978450544);
        }
    }

    final void reset() {
        this.threshold = 0;
        this.segmentIndex = 0;
        this.delta = 0;
        this.current = 0;
        this.step = 0;
    }

    public Envelope() {
        this.positions = new int[2];
        this.values = new int[2];
        this.positions[0] = 0;
        this.positions[1] = 65535;
        this.values[0] = 0;
        this.values[1] = 65535;
    }
}
