/**
 * Decodes residue data into the sample buffer of a channel.
 */
final class ResidueDecoder {
	private int startOffset;
	private int totalSize;
	private int blockSize;
	private int classCount;
	private int[] codebookMap;
	private int interleaved;
	private int codebookIndex;

	/**
	 * Zeroes the first channelCount samples, then, unless told not to decode, adds vectors into
	 * whole blocks from startOffset up to the smallest of totalSize, channelCount and the buffer
	 * length. For example, startOffset 0, end 100 and blockSize 32 give 3 blocks and leave the
	 * last 4 samples at zero.
	 */
	final void decodeResidue(float[] channel, int channelCount, boolean doNotDecode) {
		for (int n = 0; n < channelCount; n++) {
			channel[n] = 0.0F;
		}
		if (!doNotDecode) {
			int dimensions = VorbisDecoder.codebooks[codebookIndex].dimensions;
			int end = Math.min(totalSize, Math.min(channelCount, channel.length));
			int maxBlocks = end > startOffset ? (end - startOffset) / blockSize : 0;
			int[] blockClasses = new int[maxBlocks];
			for (int pass = 0; pass < 8; pass++) {
				for (int block = 0; block < maxBlocks; ) {
					int n;
					// Only pass 0 reads classes: one classifier entry holds `dimensions` class
					// numbers as base-classCount digits, and the last digit goes to the highest
					// block. For example, classCount 3 and entry 7 give classes 2 then 1. Digits
					// beyond the last block are dropped.
					if (pass == 0) {
						int entry = VorbisDecoder.codebooks[codebookIndex].readEntry();
						for (n = dimensions - 1; n >= 0; n--) {
							if (n + block < maxBlocks) {
								blockClasses[block + n] = entry % classCount;
							}
							entry /= classCount;
						}
					}
					n = 0;
					while (true) {
						if (n < dimensions) {
							int blockClass = blockClasses[block];
							int book = codebookMap[pass + 8 * blockClass];
							// A negative map entry means this class adds nothing in this pass.
							if (book >= 0) {
								int offset = startOffset + block * blockSize;
								Codebook codebook = VorbisDecoder.codebooks[book];
								if (interleaved == 0) {
									// Components are spread blockScale apart. blockSize 8 with
									// 2-dimensional vectors gives blockScale 4, so vector i adds
									// to offset+i and offset+i+4.
									int blockScale = blockSize / codebook.dimensions;
									for (int i = 0; i < blockScale; i++) {
										float[] vector = codebook.vectorForEntry();
										for (int vectorIndex = 0; vectorIndex < codebook.dimensions; ++vectorIndex) {
											channel[offset + i + vectorIndex * blockScale] += vector[vectorIndex];
										}
									}
								} else {
									for (int i = 0; i < blockSize; ) {
										float[] vector = codebook.vectorForEntry();
										for (int vectorIndex = 0; vectorIndex < codebook.dimensions; ++vectorIndex) {
											channel[offset + i] += vector[vectorIndex];
											i++;
										}
									}
								}
							}
							if (++block >= maxBlocks) {
								break;
							}
							++n;
							continue;
						}
						break;
					}
				}
			}
		}
	}

	ResidueDecoder() {
		interleaved = VorbisDecoder.readBits(16);
		startOffset = VorbisDecoder.readBits(24);
		totalSize = VorbisDecoder.readBits(24);
		// The +1 keeps blockSize and classCount at least 1, so dividing by blockSize and taking
		// entry % classCount never hit zero.
		blockSize = VorbisDecoder.readBits(24) + 1;
		classCount = VorbisDecoder.readBits(6) + 1;
		codebookIndex = VorbisDecoder.readBits(8);
		int[] codebookFlags = new int[classCount];
		for (int n = 0; n < classCount; n++) {
			int largeBits = 0;
			int smallBits = VorbisDecoder.readBits(3);
			boolean hasLargeBits = (VorbisDecoder.readBit() == 0 ? 0 : 1) != 0;
			if (hasLargeBits) {
				largeBits = VorbisDecoder.readBits(5);
			}
			codebookFlags[n] = largeBits << 3 | smallBits;
		}
		codebookMap = new int[8 * classCount];
		for (int n = 0; n < classCount * 8; n++) {
			// Bit n&7 of class n>>3's 8-bit mask says whether pass n&7 reads a codebook number,
			// and -1 marks none. The index pass+8*class matches the lookup in decodeResidue.
			codebookMap[n] = (codebookFlags[n >> 3] & 1 << (n & 7)) != 0 ? VorbisDecoder.readBits(8) : -1;
		}
	}
}
