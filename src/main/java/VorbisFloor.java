// A Vorbis I floor of type 1: a curve of line segments through points at fixed x positions, whose
// heights each packet codes; the curve, in steps of the inverse dB table, scales the spectrum.
final class VorbisFloor {

    /**
     * Filled once when the class loads; renderLine clamps its index to 0..255 before reading it.
     */
    private static final float[] inverseDb = new float[256];
    /**
     * The height range for each multiplier from 1 to 4, which sets readPacket's bit width and
     * apply's room; for example, multiplier 2 gives a range of 128.
     */
    private static final int[] ranges = {256, 128, 86, 64};

    private int[] partitionClasses;
    private int[] classDimensions;
    private int[] classSubclasses;
    private int[] classMasterbooks;
    private int[][] subclassBooks;
    private int multiplier;
    /**
     * X positions of the points in the order they were read; yList holds the packet's coded values
     * in that same order.
     */
    private int[] xList;
    /**
     * For each point, the index of its nearest neighbour below and above in x, chosen among the
     * points read before it.
     */
    private int[] lowNeighbors;
    private int[] highNeighbors;
    private int[] order;
    private int[] yList;

    static {
        // 140 dB over 256 steps, the last step 1.0
        for (int i = 0; i < 256; i++) {
            inverseDb[i] = (float) Math.pow(10.0, (i - 255) * 0.02734375);
        }
    }

    VorbisFloor() {
        // These 16 bits are read only to move the stream forward; their value is not kept.
        VorbisDecoder.readBits(16);
        int partitions = VorbisDecoder.readBits(5);
        partitionClasses = new int[partitions];
        int classes = 0;
        // The class count is one more than the highest class number seen; for example, partitions
        // of classes 0, 2 and 2 give 3 classes.
        for (int p = 0; p < partitions; p++) {
            partitionClasses[p] = VorbisDecoder.readBits(4);
            if (partitionClasses[p] >= classes) {
                classes = partitionClasses[p] + 1;
            }
        }
        classDimensions = new int[classes];
        classSubclasses = new int[classes];
        classMasterbooks = new int[classes];
        subclassBooks = new int[classes][];
        for (int c = 0; c < classes; c++) {
            classDimensions[c] = VorbisDecoder.readBits(3) + 1;
            classSubclasses[c] = VorbisDecoder.readBits(2);
            if (classSubclasses[c] != 0) {
                classMasterbooks[c] = VorbisDecoder.readBits(8);
            }
            // Each class has 2^subclasses books, each stored one less than its coded value, so -1
            // means no book, and a point with no book gets 0.
            subclassBooks[c] = new int[1 << classSubclasses[c]];
            for (int j = 0; j < subclassBooks[c].length; j++) {
                subclassBooks[c][j] = VorbisDecoder.readBits(8) - 1;
            }
        }
        multiplier = VorbisDecoder.readBits(2) + 1;
        int rangeBits = VorbisDecoder.readBits(4);
        // Points 0 and 1 are the curve's ends at x 0 and 2^rangeBits; each partition adds as many
        // points as its class's dimension, so two partitions of dimension 3 give 8 points.
        int count = 2;
        for (int p = 0; p < partitions; p++) {
            count += classDimensions[partitionClasses[p]];
        }
        xList = new int[count];
        xList[1] = 1 << rangeBits;
        int n = 2;
        for (int p = 0; p < partitions; p++) {
            for (int j = 0; j < classDimensions[partitionClasses[p]]; j++) {
                xList[n++] = VorbisDecoder.readBits(rangeBits);
            }
        }
        yList = new int[count];
        lowNeighbors = new int[count];
        highNeighbors = new int[count];
        // For each later point, searches the earlier points for the closest x below (low) and
        // above (high), starting from the two end points.
        for (int i = 2; i < count; i++) {
            int low = 0;
            int high = 1;
            for (int j = 0; j < i; j++) {
                if (xList[j] < xList[i] && xList[j] > xList[low]) {
                    low = j;
                }
                if (xList[j] > xList[i] && xList[j] < xList[high]) {
                    high = j;
                }
            }
            lowNeighbors[i] = low;
            highNeighbors[i] = high;
        }
        // Insertion sort of point indexes by x, so apply can draw from left to right; for example,
        // x values 0, 128 and 40 give the order 0, 2, 1.
        order = new int[count];
        for (int i = 0; i < count; i++) {
            int position = i;
            while (position > 0 && xList[order[position - 1]] > xList[i]) {
                order[position] = order[position - 1];
                position--;
            }
            order[position] = i;
        }
    }

    // Reads the point heights of a packet; false when the floor is unused (the channel is silent).
    final boolean readPacket() {
        // A clear first bit marks the floor as unused for this packet.
        if (VorbisDecoder.readBit() == 0) {
            return false;
        }
        int bits = IntMath.bitLength(1, ranges[multiplier - 1] - 1);
        // The two end heights come as raw bits; every other point's value comes from codebooks,
        // partition by partition.
        yList[0] = VorbisDecoder.readBits(bits);
        yList[1] = VorbisDecoder.readBits(bits);
        int offset = 2;
        for (int p = 0; p < partitionClasses.length; p++) {
            int c = partitionClasses[p];
            int subclassBits = classSubclasses[c];
            // One master-book entry packs a subclass for each point, subclassBits each, lowest
            // bits first; for example, 2 bits and a value of 9 choose subclass 1, then subclass 2.
            int value = subclassBits > 0 ? VorbisDecoder.codebooks[classMasterbooks[c]].readEntry() : 0;
            for (int j = 0; j < classDimensions[c]; j++) {
                int book = subclassBooks[c][value & (1 << subclassBits) - 1];
                value >>>= subclassBits;
                yList[offset++] = book >= 0 ? VorbisDecoder.codebooks[book].readEntry() : 0;
            }
        }
        return true;
    }

    // Multiplies the first n values of the spectrum by the curve of the packet read last.
    final void apply(float[] spectrum, int n) {
        int range = ranges[multiplier - 1];
        int count = xList.length;
        int[] heights = new int[count];
        boolean[] used = new boolean[count];
        heights[0] = yList[0];
        heights[1] = yList[1];
        used[0] = true;
        used[1] = true;
        // Predicts each point on the line between its already-decoded neighbours; the coded value
        // is an offset from that prediction.
        for (int i = 2; i < count; i++) {
            int low = lowNeighbors[i];
            int high = highNeighbors[i];
            int predicted = renderPoint(xList[low], heights[low], xList[high], heights[high], xList[i]);
            int value = yList[i];
            int highRoom = range - predicted;
            int lowRoom = predicted;
            // Values below room alternate sides, odd going down and even going up; with a
            // prediction of 50, value 3 gives 48 and value 4 gives 52.
            int room = (highRoom < lowRoom ? highRoom : lowRoom) * 2;
            if (value != 0) {
                used[low] = true;
                used[high] = true;
                used[i] = true;
                // At or above room, the value runs into whichever side has more space; with a
                // prediction of 100 and range 128, highRoom is 28 and room is 56, so value 60
                // gives 100 - 60 + 28 - 1 = 67.
                if (value >= room) {
                    heights[i] = highRoom > lowRoom ? value - lowRoom + predicted : predicted - value + highRoom - 1;
                } else {
                    heights[i] = (value & 1) != 0 ? predicted - (value + 1) / 2 : predicted + value / 2;
                }
            } else {
                // A zero value keeps the prediction and leaves the point unused, unless a later
                // point marks it as a neighbour.
                heights[i] = predicted;
            }
        }
        // Draws segments between used points in x order, with heights scaled by the multiplier; a
        // segment passes straight over any unused point.
        int lx = 0;
        int ly = heights[0] * multiplier;
        for (int k = 1; k < count; k++) {
            int i = order[k];
            if (used[i]) {
                int hx = xList[i];
                int hy = heights[i] * multiplier;
                renderLine(lx, ly, hx, hy, spectrum, n);
                lx = hx;
                ly = hy;
            }
        }
        // After the last point, the last height stays flat up to n.
        if (lx < n) {
            renderLine(lx, ly, n, ly, spectrum, n);
        }
    }

    /**
     * The integer point at x on the line from (x0, y0) to (x1, y1), with the offset truncated
     * toward y0; for example, from (0, 10) to (8, 0) at x = 3 it gives 10 - 30 / 8 = 7.
     */
    private static int renderPoint(int x0, int y0, int x1, int y1, int x) {
        int dy = y1 - y0;
        int offset = Math.abs(dy) * (x - x0) / (x1 - x0);
        return dy < 0 ? y0 - offset : y0 + offset;
    }

    /**
     * Each step adds base, and adds one more unit toward the slope whenever the carried error
     * reaches adx; a rise of 10 over x 0..4 gives base 2, ady 2 and heights 0, 2, 5, 7.
     */
    private static void renderLine(int x0, int y0, int x1, int y1, float[] spectrum, int n) {
        int dy = y1 - y0;
        int adx = x1 - x0;
        int base = dy / adx;
        int sy = dy < 0 ? base - 1 : base + 1;
        int ady = Math.abs(dy) - Math.abs(base) * adx;
        int y = y0;
        int error = 0;
        // Stops at n even when the segment goes further, and never writes x1, which the next
        // segment starts from.
        for (int x = x0; x < x1 && x < n; x++) {
            if (x > x0) {
                error += ady;
                if (error >= adx) {
                    error -= adx;
                    y += sy;
                } else {
                    y += base;
                }
            }
            // Heights outside 0..255 are clamped to the table's ends.
            spectrum[x] *= inverseDb[y < 0 ? 0 : y > 255 ? 255 : y];
        }
    }
}
