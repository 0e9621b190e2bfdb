/**
 * Reads a Standard MIDI File held in a byte array and steps through its tracks as one merged event
 * stream. load parses the header and records where each track chunk's data starts. restart rewinds
 * every track and reads its first delta time. A caller then picks the track with the smallest tick
 * via findMinIndex, moves the shared reader there with seekTo, decodes one event, adds the next
 * delta with accumulateDelta and stores the position with savePosition. The reader is shared, so
 * its position belongs only to the track last sought.
 */
final class PatternDecoder {

    /**
     * Time offset added in positionAt, shifted at each tempo change so the tick-to-time mapping
     * stays continuous.
     */
    private long base;
    /**
     * Tempo from the last tempo event, multiplied by a tick count in positionAt.
     */
    private int tempo;
    int ticksPerBeat;
    /**
     * Absolute tick of each track's next event, built by summing delta times.
     */
    int[] trackTicks;
    /**
     * Offset of each track chunk's data, just past its 8-byte chunk header; restart rewinds to
     * these.
     */
    private int[] startOffsets;
    /**
     * Saved reader position per track; a negative value marks that track finished for isFinished
     * and findMinIndex.
     */
    private int[] pending;
    /**
     * Last status byte per track, reused when an event starts with a data byte (running status).
     */
    private int[] lastTags;
    private Buffer reader;
    // extra data bytes that follow each status byte, indexed by status - 128
    private static byte[] table = new byte[128];

    static {
        table[0] = 2;
        table[1] = 2;
        table[2] = 2;
        table[3] = 2;
        table[4] = 2;
        table[5] = 2;
        table[6] = 2;
        table[7] = 2;
        table[8] = 2;
        table[9] = 2;
        table[10] = 2;
        table[11] = 2;
        table[12] = 2;
        table[13] = 2;
        table[14] = 2;
        table[15] = 2;
        table[16] = 2;
        table[17] = 2;
        table[18] = 2;
        table[19] = 2;
        table[20] = 2;
        table[21] = 2;
        table[22] = 2;
        table[23] = 2;
        table[24] = 2;
        table[25] = 2;
        table[26] = 2;
        table[27] = 2;
        table[28] = 2;
        table[29] = 2;
        table[30] = 2;
        table[31] = 2;
        table[32] = 2;
        table[33] = 2;
        table[34] = 2;
        table[35] = 2;
        table[36] = 2;
        table[37] = 2;
        table[38] = 2;
        table[39] = 2;
        table[40] = 2;
        table[41] = 2;
        table[42] = 2;
        table[43] = 2;
        table[44] = 2;
        table[45] = 2;
        table[46] = 2;
        table[47] = 2;
        table[48] = 2;
        table[49] = 2;
        table[50] = 2;
        table[51] = 2;
        table[52] = 2;
        table[53] = 2;
        table[54] = 2;
        table[55] = 2;
        table[56] = 2;
        table[57] = 2;
        table[58] = 2;
        table[59] = 2;
        table[60] = 2;
        table[61] = 2;
        table[62] = 2;
        table[63] = 2;
        table[64] = 1;
        table[65] = 1;
        table[66] = 1;
        table[67] = 1;
        table[68] = 1;
        table[69] = 1;
        table[70] = 1;
        table[71] = 1;
        table[72] = 1;
        table[73] = 1;
        table[74] = 1;
        table[75] = 1;
        table[76] = 1;
        table[77] = 1;
        table[78] = 1;
        table[79] = 1;
        table[80] = 1;
        table[81] = 1;
        table[82] = 1;
        table[83] = 1;
        table[84] = 1;
        table[85] = 1;
        table[86] = 1;
        table[87] = 1;
        table[88] = 1;
        table[89] = 1;
        table[90] = 1;
        table[91] = 1;
        table[92] = 1;
        table[93] = 1;
        table[94] = 1;
        table[95] = 1;
        table[96] = 2;
        table[97] = 2;
        table[98] = 2;
        table[99] = 2;
        table[100] = 2;
        table[101] = 2;
        table[102] = 2;
        table[103] = 2;
        table[104] = 2;
        table[105] = 2;
        table[106] = 2;
        table[107] = 2;
        table[108] = 2;
        table[109] = 2;
        table[110] = 2;
        table[111] = 2;
        // Index 112 and indexes 116 to 127 stay 0, so decodeValue returns those tags with no data
        // bytes.
        table[113] = 1;
        table[114] = 2;
        table[115] = 1;
    }

    public PatternDecoder() {
        this.reader = new Buffer(null);
    }

    PatternDecoder(byte[] src) {
        this();
        this.load(src);
    }

    /**
     * Packs a channel event as tag in bits 0-7, first data byte in bits 8-15 and second in bits
     * 16-23. Meta events (tag 255) instead return 1, 2 or 3, which cannot clash with the packed
     * form, since that always carries the tag, which is at least 128.
     */
    private final int decodeValue(int entryIndex, int tag) {
        int value = tag;
        if (tag == 255) {
            int eventType = this.reader.readUnsignedByte(95);
            int len = this.reader.readVarInt(false);
            // end of track
            if (eventType == 47) {
                this.reader.position += len;
                return 1;
            }
            // tempo change
            if (eventType == 81) {
                int tempo = this.reader.readMedium((byte) -85);
                len -= 3;
                int ticks = this.trackTicks[entryIndex];
                // Example: tempo 500000 changing to 250000 at tick 96 adds 96*250000 to base, so
                // positionAt(96) still gives 96*500000 both before and after the change.
                this.base += (long) ticks * (this.tempo - tempo);
                this.tempo = tempo;
                this.reader.position += len;
                return 2;
            }
            this.reader.position += len;
            return 3;
        }
        // Subtracting 128 maps status bytes 128-255 onto the table's indexes.
        byte extraBytes = table[tag - 128];
        if (extraBytes >= 1) {
            value |= this.reader.readUnsignedByte(110) << 8;
        }
        if (extraBytes >= 2) {
            value |= this.reader.readUnsignedByte(106) << 16;
        }
        return value;
    }

    final void resetPosition() {
        this.reader.position = -1;
    }

    /**
     * Returns true only when every track's pending position is negative, including when there are
     * no tracks.
     */
    final boolean isFinished() {
        int n = this.pending.length;
        for (int i = 0; i < n; i++) {
            if (this.pending[i] >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also reads each track's first delta, which load does not do, so pending ends up pointing at
     * the first event.
     */
    final void restart(long newBase) {
        this.base = newBase;
        int n = this.pending.length;
        for (int i = 0; i < n; i++) {
            this.trackTicks[i] = 0;
            this.lastTags[i] = 0;
            this.reader.position = this.startOffsets[i];
            this.accumulateDelta(i);
            this.pending[i] = this.reader.position;
        }
    }

    final void accumulateDelta(int entryIndex) {
        this.trackTicks[entryIndex] += this.reader.readVarInt(false);
    }

    /**
     * Returns 0 for a skipped 240/247 block; otherwise returns the result of decodeValue.
     */
    private final int decodeEntry(int entryIndex) {
        int tag;
        byte nextByte = this.reader.buffer[this.reader.position];
        // A negative byte has its high bit set, so it is a new status and is consumed. Otherwise
        // the byte is data, the position is left on it, and the track's previous status applies.
        if (nextByte < 0) {
            tag = nextByte & 255;
            this.lastTags[entryIndex] = tag;
            this.reader.position++;
        } else {
            tag = this.lastTags[entryIndex];
        }
        if (tag == 240 || tag == 247) {
            int len = this.reader.readVarInt(false);
            // A 247 block whose first byte is one of these tags is decoded as that tag instead,
            // and that tag becomes the running status.
            if (tag == 247 && len > 0) {
                int nextTag = this.reader.buffer[this.reader.position] & 255;
                if (nextTag >= 241 && nextTag <= 243 || nextTag == 246 || nextTag == 248
                        || nextTag >= 250 && nextTag <= 252 || nextTag == 254) {
                    this.reader.position++;
                    this.lastTags[entryIndex] = nextTag;
                    return this.decodeValue(entryIndex, nextTag);
                }
            }
            this.reader.position += len;
            return 0;
        }
        return this.decodeValue(entryIndex, tag);
    }

    /**
     * Linear in ticks at the current tempo; base carries the offset from earlier tempo changes.
     */
    final long positionAt(int tickIndex) {
        return this.base + (long) tickIndex * this.tempo;
    }

    /**
     * The table is static, so after this any decodeValue call on a non-255 tag throws
     * NullPointerException in every instance.
     */
    public static void releaseTable() {
        table = null;
    }

    /**
     * Example: ticks {40, 10, 10} with all tracks pending gives 1. Ties keep the lowest index
     * because the comparison skips equal values. Returns -1 when every track is finished.
     */
    final int findMinIndex() {
        int n = this.pending.length;
        int minVal = Integer.MAX_VALUE;
        int minIdx = -1;
        for (int i = 0; i < n; i++) {
            if (this.pending[i] < 0 || this.trackTicks[i] >= minVal) continue;
            minVal = this.trackTicks[i];
            minIdx = i;
        }
        return minIdx;
    }

    final void savePosition(int idx) {
        this.pending[idx] = this.reader.position;
    }

    final int decode(int entryIndex) {
        return this.decodeEntry(entryIndex);
    }

    /**
     * After this, isLoaded returns false.
     */
    final void release() {
        this.reader.buffer = null;
        this.startOffsets = null;
        this.pending = null;
        this.trackTicks = null;
        this.lastTags = null;
    }

    final void load(byte[] src) {
        this.reader.buffer = src;
        // Offset 10 skips the 4-byte header id, the 4-byte header length and the 2-byte format
        // field, landing on the track count.
        this.reader.position = 10;
        int n = this.reader.readUnsignedShort(-1978450544);
        this.ticksPerBeat = this.reader.readUnsignedShort(-1978450544);
        // default tempo
        this.tempo = 500000;
        this.startOffsets = new int[n];
        int j = 0;
        // Each chunk needs 8 bytes for its id and length, so the scan stops once fewer than 8
        // remain.
        while (j < n && this.reader.position + 8 <= src.length) {
            int chunkId = this.reader.readInt(true);
            int chunkLength = this.reader.readInt(true);
            // A negative length, or one running past the array's end, ends the scan.
            if (chunkLength < 0 || chunkLength > src.length - this.reader.position) {
                break;
            }
            // chunk id "MTrk"
            if (chunkId == 1297379947) {
                this.startOffsets[j] = this.reader.position;
                ++j;
            }
            this.reader.position += chunkLength;
        }
        // Example: the header claims 3 tracks but only 2 chunks are found, so startOffsets shrinks
        // to length 2 and n becomes 2.
        if (j < n) {
            int[] found = new int[j];
            System.arraycopy(this.startOffsets, 0, found, 0, j);
            this.startOffsets = found;
            n = j;
        }
        this.base = 0;
        this.pending = new int[n];
        for (int i = 0; i < n; i++) {
            this.pending[i] = this.startOffsets[i];
        }
        this.trackTicks = new int[n];
        this.lastTags = new int[n];
    }

    final void seekTo(int idx) {
        this.reader.position = this.pending[idx];
    }

    final int size() {
        return this.pending.length;
    }

    final boolean isLoaded() {
        return this.reader.buffer != null;
    }
}
