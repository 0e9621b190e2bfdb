/**
 * Reads one Vorbis codebook through VorbisDecoder's bit readers, then turns stream bits back into
 * entry numbers and, when a lookup table is present, into float vectors. The constructor does all
 * of its work in stream order. It reads the codeword lengths, builds the canonical code and the
 * flat decode tree from them, and then expands the lookup table into one vector per entry. After
 * that, readEntry walks the tree one bit at a time, and vectorForEntry uses its result to index
 * the precomputed vectors.
 */
final class Codebook {
    private int[] codewordIndex;
    private float[][] vectors;
    /**
     * Length per entry, from 1 to 32; 0 marks an entry with no codeword, which decoding can never
     * return.
     */
    private int[] codewordLengths;
    int dimensions;
    private int entryCount;
    /**
     * Flat tree: an internal slot's 0-bit child is the next slot, and its stored value is the
     * index of the 1-bit child; a leaf holds ~entry, which is negative. A stored 0 means unset,
     * because the root at slot 0 is never anyone's child.
     */
    private int[] decodeTree;

    /**
     * Finds the largest root whose degree-th power, as MathUtil.pow computes it, does not exceed
     * value. Starting one above the floored Math.pow estimate lets it recover when that estimate
     * rounds low: an estimate of 8.9999 for the square root of 81 still yields 9.
     */
    private static final int integerRoot(int value, int degree) {
        int root = (int) Math.pow(value, 1.0 / degree) + 1;
        while (MathUtil.pow(root, (byte) 48, degree) > value)
            root--;
        return root;
    }

    /**
     * Each bit picks a child until a negative leaf is reached. With codes 0, 10 and 11 the tree is
     * [2, -1, 4, -2, -3], and bits 1 then 0 visit slots 2 and 3 and return entry 1.
     */
    final int readEntry() {
        int index = 0;
        int value = this.decodeTree[index];
        while (value >= 0) {
            int bit = VorbisDecoder.readBit();
            index = bit != 0 ? value : index + 1;
            if (index >= this.decodeTree.length) {
                throw new IllegalStateException("codebook entry");
            }
            value = this.decodeTree[index];
        }
        return ~value;
    }

    /**
     * The first pass gives each used entry, in order, its canonical codeword left-justified in 32
     * bits; tails[L] is the next free codeword of length L. Lengths 1, 2, 2 get codes 0, 10 and
     * 11.
     */
    private final void buildDecodeTree() {
        int[] codewords = new int[this.entryCount];
        int[] tails = new int[33];
        for (int entry = 0; entry < this.entryCount; entry++) {
            int length = this.codewordLengths[entry];
            if (length != 0) {
                int bit = 1 << 32 - length;
                int codeword = tails[length];
                codewords[entry] = codeword;
                int next;
                // A codeword ending in 0 frees its sibling ending in 1. Shorter tails equal to it
                // advance too; a shorter tail already ending in 1 takes the tail one level up
                // instead.
                if ((codeword & bit) == 0) {
                    next = codeword | bit;
                    for (int level = length - 1; level >= 1; level--) {
                        int levelTail = tails[level];
                        if (levelTail != codeword) {
                            break;
                        }
                        int levelBit = 1 << 32 - level;
                        if ((levelTail & levelBit) != 0) {
                            tails[level] = tails[level - 1];
                            break;
                        }
                        levelTail |= levelBit;
                        tails[level] = levelTail;
                    }
                } else {
                    // A codeword ending in 1 uses up its parent, so the next free code of this
                    // length is the shorter level's tail.
                    next = tails[length - 1];
                }
                tails[length] = next;
                // Longer codes must not start with the codeword just taken, so every deeper tail
                // pointing at it moves on to next.
                for (int level = length + 1; level <= 32; level++) {
                    if (tails[level] == codeword) {
                        tails[level] = next;
                    }
                }
            }
        }
        // The second pass inserts the codewords into the tree. nextFree is one past the highest
        // leaf slot used so far, and new 1-bit children are placed there.
        this.decodeTree = new int[8];
        int nextFree = 0;
        for (int entry = 0; entry < this.entryCount; entry++) {
            int length = this.codewordLengths[entry];
            if (length != 0) {
                int codeword = codewords[entry];
                int node = 0;
                for (int depth = 0; depth < length; depth++) {
                    int mask = Integer.MIN_VALUE >>> depth;
                    if ((codeword & mask) != 0) {
                        if (this.decodeTree[node] == 0) {
                            this.decodeTree[node] = nextFree;
                        }
                        node = this.decodeTree[node];
                    } else {
                        node++;
                    }
                    if (node >= this.decodeTree.length) {
                        int[] grown = new int[this.decodeTree.length * 2];
                        for (int i = 0; i < this.decodeTree.length; i++) {
                            grown[i] = this.decodeTree[i];
                        }
                        this.decodeTree = grown;
                    }
                    mask >>>= 1;
                }
                this.decodeTree[node] = ~entry;
                if (node >= nextFree) {
                    nextFree = node + 1;
                }
            }
        }
    }

    final float[] vectorForEntry() {
        return this.vectors[this.readEntry()];
    }

    Codebook() {
        VorbisDecoder.readBits(24);
        this.dimensions = VorbisDecoder.readBits(16);
        this.entryCount = VorbisDecoder.readBits(24);
        this.codewordLengths = new int[this.entryCount];
        int flag = VorbisDecoder.readBit();
        boolean ordered;
        if (flag == 0) {
            ordered = false;
        } else {
            ordered = true;
        }
        int entry;
        int length;
        int lookupValues;
        // Lengths arrive in runs: each count assigns the current length to that many entries, then
        // the length rises by one. Starting at 3 with counts 2 and 1 gives lengths 3, 3 and 4.
        if (ordered) {
            entry = 0;
            length = VorbisDecoder.readBits(5) + 1;
            while (entry < this.entryCount) {
                int count = VorbisDecoder.readBits(IntMath.bitLength(1, this.entryCount - entry));
                if (length > 32 || count > this.entryCount - entry) {
                    throw new IllegalStateException("codebook lengths");
                }
                for (int i = 0; i < count; i++) {
                    this.codewordLengths[entry++] = length;
                }
                length++;
            }
        } else {
            flag = VorbisDecoder.readBit();
            boolean sparse;
            if (flag == 0) {
                sparse = false;
            } else {
                sparse = true;
            }
            for (entry = 0; entry < this.entryCount; entry++) {
                if (sparse) {
                    int present = VorbisDecoder.readBit();
                    if (present == 0) {
                        this.codewordLengths[entry] = 0;
                        continue;
                    }
                }
                this.codewordLengths[entry] = VorbisDecoder.readBits(5) + 1;
            }
        }
        this.buildDecodeTree();
        int lookupType = VorbisDecoder.readBits(4);
        if (lookupType > 0) {
            float minValue = VorbisDecoder.unpackFloat(VorbisDecoder.readBits(32));
            float deltaValue = VorbisDecoder.unpackFloat(VorbisDecoder.readBits(32));
            int valueBits = VorbisDecoder.readBits(4) + 1;
            int sequenceP = VorbisDecoder.readBit();
            if (sequenceP == 0) {
                sequenceP = 0;
            } else {
                sequenceP = 1;
            }
            // Guards the entryCount*dimensions products used for the type-2 table and for the
            // vectors array.
            if ((long) this.entryCount * this.dimensions > Integer.MAX_VALUE) {
                throw new IllegalStateException("codebook size");
            }
            if (lookupType == 1) {
                lookupValues = integerRoot(this.entryCount, this.dimensions);
            } else {
                lookupValues = this.entryCount * this.dimensions;
            }
            this.codewordIndex = new int[lookupValues];
            for (int i = 0; i < lookupValues; i++) {
                this.codewordIndex[i] = VorbisDecoder.readBits(valueBits);
            }
            this.vectors = new float[this.entryCount][this.dimensions];
            int offset;
            int dim;
            if (lookupType == 1) {
                // Type 1 reads entry as a number in base lookupValues, lowest digit first. With 3
                // values and 2 dimensions, entry 7 uses multiplicand 1 for the first component and
                // 2 for the second.
                for (entry = 0; entry < this.entryCount; entry++) {
                    float last = 0.0F;
                    int divisor = 1;
                    for (dim = 0; dim < this.dimensions; dim++) {
                        offset = entry / divisor % lookupValues;
                        float value = minValue + this.codewordIndex[offset] * deltaValue + last;
                        this.vectors[entry][dim] = value;
                        // With sequenceP set, each component adds the previous one, so the vector
                        // is a running sum.
                        if (sequenceP != 0) {
                            last = value;
                        }
                        divisor *= lookupValues;
                    }
                }
            } else {
                for (entry = 0; entry < this.entryCount; entry++) {
                    float last = 0.0F;
                    int position = entry * this.dimensions;
                    for (dim = 0; dim < this.dimensions; dim++) {
                        offset = this.codewordIndex[position++];
                        float value = minValue + offset * deltaValue + last;
                        this.vectors[entry][dim] = value;
                        if (sequenceP != 0) {
                            last = value;
                        }
                    }
                }
            }
        }
    }
}
