/**
 * Decodes compressed sounds into signed 8-bit PCM using a Vorbis-style inverse transform with
 * overlap-add. Codec setup (block sizes, twiddle and bit-reverse tables, codebooks, floors,
 * residues, mappings and modes) is parsed once into static fields shared by every instance. Each
 * instance holds one sound's header and packets. load and loadSingle ensure the setup exists
 * first; decodeToPcm then runs decodeBlock on each packet, reading through the static bit reader
 * and overlapping each block with the previous one.
 */
final class VorbisDecoder extends ImageBuffer {

	private final void parseIdHeader(byte data[]) {
		Buffer id = new Buffer(data);
		this.sampleRate = id.readInt(true);
		this.totalSamples = id.readInt(true);
		this.loopStart = id.readInt(true);
		this.loopEnd = id.readInt(true);
		// A negative stored loop end is complemented and flagged. For example, -101 becomes 100
		// with loopEndNegative set.
		if (this.loopEnd < 0) {
			this.loopEnd ^= 0xffffffff;
			this.loopEndNegative = true;
		}
		int count = id.readInt(true);
		this.packets = new byte[count][];
		for (int k = 0; k < count; k++) {
			int length = 0;
			int chunk;
			// packet length is a run of bytes, continued while a byte is 255
			for (; (chunk = id.readUnsignedByte(99)) >= 255; length += chunk)
				;
			// The final byte below 255 is added too, so bytes 255, 255, 10 give a 520-byte packet.
			length += chunk;
			byte packet[] = new byte[length];
			id.readBytes(length, 0, packet, 3);
			this.packets[k] = packet;
		}
	}

	private static final boolean loadHeaders(Archive archive) {
		// headersLoaded becomes true only at the end of parseSetupHeader. When the setup file is
		// missing, both callers request their sound file and return null.
		if (!headersLoaded) {
			byte data[] = archive.getFile(26225, 0, 0);
			if (data == null)
				return false;
			parseSetupHeader(data);
		}
		return true;
	}

	private static final void parseSetupHeader(byte setupData[]) {
		setBitSource(setupData, 0);
		// Each block size is a power of two from a 4-bit exponent: 8 gives 256 and 11 gives 2048.
		// blockBuffer takes the long size so either block fits.
		shortBlockSize = 1 << readBits(4);
		longBlockSize = 1 << readBits(4);
		blockBuffer = new float[longBlockSize];
		for (int s = 0; s < 2; s++) {
			// Pass 0 builds the short-size tables and pass 1 builds the long-size tables;
			// decodeBlock picks the set that matches each block.
			int size = s != 0 ? longBlockSize : shortBlockSize;
			int half = size >> 1;
			int quarter = size >> 2;
			int eighth = size >> 3;
			// twiddleA holds cos/sin pairs at 4πk/size, twiddleB at π(2k+1)/(2·size) and twiddleC
			// at π(4k+2)/size; the sine is negated in A and C.
			float twiddleA[] = new float[half];
			for (int k = 0; k < quarter; k++) {
				twiddleA[2 * k] = (float) Math
						.cos(Math.PI * (4 * k) / size);
				twiddleA[2 * k + 1] = -(float) Math.sin(Math.PI
						* (4 * k) / size);
			}
			float twiddleB[] = new float[half];
			for (int k = 0; k < quarter; k++) {
				twiddleB[2 * k] = (float) Math
						.cos(Math.PI
								* (2 * k + 1)
								/ (2 * size));
				twiddleB[2 * k + 1] = (float) Math.sin(Math.PI
						* (2 * k + 1) / (2 * size));
			}
			float twiddleC[] = new float[quarter];
			for (int k = 0; k < eighth; k++) {
				twiddleC[2 * k] = (float) Math
						.cos(Math.PI * (4 * k + 2)
								/ size);
				twiddleC[2 * k + 1] = -(float) Math.sin(Math.PI
						* (4 * k + 2) / size);
			}
			// One entry per group of eight samples, used by the swap pass in decodeBlock.
			int bitReverse[] = new int[eighth];
			int bits = IntMath.bitLength(1, eighth - 1);
			for (int k = 0; k < eighth; k++)
				bitReverse[k] = BitReversal.reverse(k, (byte) -10, bits);
			if (s != 0) {
				longTwiddleA = twiddleA;
				longTwiddleB = twiddleB;
				longTwiddleC = twiddleC;
				longBitReverse = bitReverse;
			} else {
				shortTwiddleA = twiddleA;
				shortTwiddleB = twiddleB;
				shortTwiddleC = twiddleC;
				shortBitReverse = bitReverse;
			}
		}

		// Every count is stored minus one, so an 8-bit value of 255 means 256 codebooks. The
		// objects are built in stream order right after their count.
		int codebookCount = readBits(8) + 1;
		codebooks = new Codebook[codebookCount];
		for (int k = 0; k < codebookCount; k++)
			codebooks[k] = new Codebook();
		int skipCount = readBits(6) + 1;
		for (int k = 0; k < skipCount; k++)
			readBits(16);
		int floorCount = readBits(6) + 1;
		floors = new VorbisFloor[floorCount];
		for (int k = 0; k < floorCount; k++)
			floors[k] = new VorbisFloor();
		int residueCount = readBits(6) + 1;
		residues = new ResidueDecoder[residueCount];
		for (int k = 0; k < residueCount; k++)
			residues[k] = new ResidueDecoder();
		int mappingCount = readBits(6) + 1;
		mappings = new VorbisMapping[mappingCount];
		for (int k = 0; k < mappingCount; k++)
			mappings[k] = new VorbisMapping();
		int flagCount = readBits(6) + 1;
		blockSizeFlags = new boolean[flagCount];
		modeMappings = new int[flagCount];
		// Each mode has a long-block flag bit, two skipped 16-bit fields and an 8-bit index into
		// mappings.
		for (int k = 0; k < flagCount; k++) {
			blockSizeFlags[k] = readBit() != 0;
			readBits(16);
			readBits(16);
			modeMappings[k] = readBits(8);
		}

		headersLoaded = true;
	}

	static final int readBit() {
		// When bitOffset passes 7, the carry moves bytePos to the next byte. For example, offset 7
		// becomes offset 0 of the following byte.
		int bit = bitBuffer[bytePos] >> bitOffset & 1;
		bitOffset++;
		bytePos += bitOffset >> 3;
		bitOffset &= 7;
		return bit;
	}

	private final float[] decodeBlock(int index) {
		// Each packet restarts the bit position. The first bit is ignored, then the mode index is
		// read.
		setBitSource(packets[index], 0);
		readBit();
		int modeIndex = readBits(IntMath.bitLength(1, modeMappings.length - 1));
		boolean longBlock = blockSizeFlags[modeIndex];
		int size = longBlock ? longBlockSize : shortBlockSize;
		int prevFlag = 0;
		int nextFlag = 0;
		// Only long blocks carry these two flags. A 0 flag narrows that side's window to the short
		// block size.
		if (longBlock) {
			prevFlag = readBit() == 0 ? 0 : 1;
			nextFlag = readBit() == 0 ? 0 : 1;
		}
		int leftStart;
		int leftEnd;
		int leftHalf;
		// Example with long size 2048 and short size 256: a 0 previous flag gives a left window of
		// 448..576 with half-width 128 instead of 0..1024. The right side likewise becomes
		// 1472..1600 instead of 1024..2048.
		if (longBlock && prevFlag == 0) {
			leftStart = (size >> 2) - (shortBlockSize >> 2);
			leftEnd = (size >> 2) + (shortBlockSize >> 2);
			leftHalf = shortBlockSize >> 1;
		} else {
			leftStart = 0;
			leftEnd = size >> 1;
			leftHalf = size >> 1;
		}
		int rightStart;
		int rightEnd;
		int rightHalf;
		if (longBlock && nextFlag == 0) {
			rightStart = size - (size >> 2) - (shortBlockSize >> 2);
			rightEnd = size - (size >> 2) + (shortBlockSize >> 2);
			rightHalf = shortBlockSize >> 1;
		} else {
			rightStart = size >> 1;
			rightEnd = size;
			rightHalf = size >> 1;
		}
		VorbisMapping vorbisMapping = mappings[modeMappings[modeIndex]];
		int submap = vorbisMapping.floorSubmap;
		int floorIndex = vorbisMapping.submapFloors[submap];
		// A false result from readPacket marks the block silent. Residues are still decoded, with
		// that flag passed along.
		boolean silent = !floors[floorIndex].readPacket();
		for (int k = 0; k < vorbisMapping.submapCount; k++)
			residues[vorbisMapping.submapResidues[k]].decodeResidue(blockBuffer,
					size >> 1, silent);

		if (!silent) {
			submap = vorbisMapping.floorSubmap;
			int vorbisFloor = vorbisMapping.submapFloors[submap];
			floors[vorbisFloor].apply(blockBuffer, size >> 1);
		}
		if (silent)
			for (int k = size >> 1; k < size; k++)
				blockBuffer[k] = 0.0F;
		else {
			int half = size >> 1;
			int quarter = size >> 2;
			int eighth = size >> 3;
			float[] buf = blockBuffer;
			// The inverse transform halves the first half, mirrors it negated into the second
			// half, and rotates pairs by twiddleA before the butterfly stages.
			for (int k = 0; k < half; k++)
				buf[k] *= 0.5F;
			for (int k = half; k < size; k++)
				buf[k] = -buf[size - k - 1];
			float[] twiddleA = longBlock ? longTwiddleA : shortTwiddleA;
			float[] twiddleB = longBlock ? longTwiddleB : shortTwiddleB;
			float[] twiddleC = longBlock ? longTwiddleC : shortTwiddleC;
			int[] bitReverse = longBlock ? longBitReverse : shortBitReverse;
			for (int k = 0; k < quarter; k++) {
				float re = buf[4 * k] - buf[size - 4 * k - 1];
				float im = buf[4 * k + 2] - buf[size - 4 * k - 3];
				float cos = twiddleA[2 * k];
				float sin = twiddleA[2 * k + 1];
				buf[size - 4 * k - 1] = re * cos - im * sin;
				buf[size - 4 * k - 3] = re * sin + im * cos;
			}
			for (int k = 0; k < eighth; k++) {
				float upper3 = buf[half + 3 + 4 * k];
				float upper1 = buf[half + 1 + 4 * k];
				float lower3 = buf[3 + 4 * k];
				float lower1 = buf[1 + 4 * k];
				buf[half + 3 + 4 * k] = upper3 + lower3;
				buf[half + 1 + 4 * k] = upper1 + lower1;
				float cos = twiddleA[half - 4 - 4 * k];
				float sin = twiddleA[half - 3 - 4 * k];
				buf[3 + 4 * k] = (upper3 - lower3) * cos - (upper1 - lower1) * sin;
				buf[1 + 4 * k] = (upper1 - lower1) * cos + (upper3 - lower3) * sin;
			}
			int bits = IntMath.bitLength(1, size - 1);
			// Stage s splits the buffer into 2<<s groups of span size>>(s+2). It sums the top
			// entries and rotates the differences into the bottom using every (8<<s)th twiddleA
			// pair.
			for (int stage = 0; stage < bits - 3; stage++) {
				int span = size >> stage + 2;
				int step = 8 << stage;
				for (int group = 0; group < 2 << stage; group++) {
					int top = size - 2 * span * group;
					int bottom = size - span * (2 * group + 1);
					for (int k = 0; k < size >> stage + 4; k++) {
						float top1 = buf[top - 1 - 4 * k];
						float top3 = buf[top - 3 - 4 * k];
						float bottom1 = buf[bottom - 1 - 4 * k];
						float bottom3 = buf[bottom - 3 - 4 * k];
						buf[top - 1 - 4 * k] = top1 + bottom1;
						buf[top - 3 - 4 * k] = top3 + bottom3;
						float cos = twiddleA[k * step];
						float sin = twiddleA[k * step + 1];
						buf[bottom - 1 - 4 * k] = (top1 - bottom1) * cos - (top3 - bottom3)
								* sin;
						buf[bottom - 3 - 4 * k] = (top3 - bottom3) * cos + (top1 - bottom1)
								* sin;
					}
				}
			}
			// Swaps the odd-offset entries of each eight-sample group with those of its
			// bit-reversed group. The k < reversed test makes each pair swap only once.
			for (int k = 1; k < eighth - 1; k++) {
				int reversed = bitReverse[k];
				if (k < reversed) {
					int from = 8 * k;
					int to = 8 * reversed;
					float tmp1 = buf[from + 1];
					buf[from + 1] = buf[to + 1];
					buf[to + 1] = tmp1;
					float tmp3 = buf[from + 3];
					buf[from + 3] = buf[to + 3];
					buf[to + 3] = tmp3;
					float tmp5 = buf[from + 5];
					buf[from + 5] = buf[to + 5];
					buf[to + 5] = tmp5;
					float tmp7 = buf[from + 7];
					buf[from + 7] = buf[to + 7];
					buf[to + 7] = tmp7;
				}
			}
			for (int k = 0; k < half; k++)
				buf[k] = buf[2 * k + 1];
			for (int k = 0; k < eighth; k++) {
				buf[size - 1 - 2 * k] = buf[4 * k];
				buf[size - 2 - 2 * k] = buf[4 * k + 1];
				buf[size - quarter - 1 - 2 * k] = buf[4 * k + 2];
				buf[size - quarter - 2 - 2 * k] = buf[4 * k + 3];
			}
			for (int k = 0; k < eighth; k++) {
				float twiddleRe = twiddleC[2 * k];
				float twiddleIm = twiddleC[2 * k + 1];
				float aRe = buf[half + 2 * k];
				float aIm = buf[half + 2 * k + 1];
				float bRe = buf[size - 2 - 2 * k];
				float bIm = buf[size - 1 - 2 * k];
				float rotRe = twiddleIm * (aRe - bRe) + twiddleRe * (aIm + bIm);
				buf[half + 2 * k] = 0.5F * (aRe + bRe + rotRe);
				buf[size - 2 - 2 * k] = 0.5F * (aRe + bRe - rotRe);
				float rotIm = twiddleIm * (aIm + bIm) - twiddleRe * (aRe - bRe);
				buf[half + 2 * k + 1] = 0.5F * (aIm - bIm + rotIm);
				buf[size - 1 - 2 * k] = 0.5F * (-aIm + bIm + rotIm);
			}
			// Rotates by twiddleB into the first half; the four loops after this unfold the
			// quarters, with sign flips, into time order.
			for (int k = 0; k < quarter; k++)
				buf[k] = buf[2 * k + half] * twiddleB[2 * k]
						+ buf[2 * k + 1 + half] * twiddleB[2 * k + 1];
			for (int k = 0; k < quarter; k++)
				buf[half - 1 - k] = buf[2 * k + half]
						* twiddleB[2 * k + 1]
						- buf[2 * k + 1 + half] * twiddleB[2 * k];
			for (int k = 0; k < quarter; k++)
				buf[size - quarter + k] = -buf[k];
			for (int k = 0; k < quarter; k++)
				buf[k] = buf[quarter + k];
			for (int k = 0; k < quarter; k++)
				buf[quarter + k] = -buf[quarter - k - 1];
			for (int k = 0; k < quarter; k++)
				buf[half + k] = buf[size - k - 1];
			// Applies the window sin(π/2·sin²(x)): the left side rises, and the +π/2 phase makes
			// the right side fall. Samples before leftStart or past rightEnd are left untouched
			// because the overlap-add never reads them.
			for (int k = leftStart; k < leftEnd; k++) {
				float window = (float) Math.sin((k - leftStart + 0.5) / leftHalf
						* 0.5 * Math.PI);
				blockBuffer[k] *= (float) Math.sin(1.5707963267948966 * window
						* window);
			}
			for (int k = rightStart; k < rightEnd; k++) {
				float window = (float) Math.sin((k - rightStart + 0.5) / rightHalf
						* 0.5 * Math.PI + 1.5707963267948966);
				blockBuffer[k] *= (float) Math.sin(1.5707963267948966 * window
						* window);
			}
		}
		float[] output = null;
		if (prevBlockSize > 0) {
			// + binds tighter than >>, so the length is (prevBlockSize + size)/4; for example,
			// 2048 followed by 256 gives 576. The first packet returns null because there is no
			// previous block yet.
			int outputLength = prevBlockSize + size >> 2;
			output = new float[outputLength];
			if (!prevSilent)
				for (int k = 0; k < prevOverlap; k++) {
					output[k] += overlapBuffer[(prevBlockSize >> 1) + k];
				}
			if (!silent)
				for (int k = leftStart; k < size >> 1; k++) {
					output[output.length - (size >> 1) + k] += blockBuffer[k];
				}
		}
		// The static scratch array and this instance's overlap buffer swap roles, so the new block
		// is kept for the next overlap without copying.
		float[] previous = overlapBuffer;
		overlapBuffer = blockBuffer;
		blockBuffer = previous;
		prevBlockSize = size;
		prevOverlap = rightEnd - (size >> 1);
		prevSilent = silent;
		return output;
	}

	static final VorbisDecoder loadSingle(Archive archive, int fileId) {
		if (!loadHeaders(archive)) {
			archive.requestSingleFile(fileId, -1);
			return null;
		}
		byte data[] = archive.getSingleFile(-1, fileId);
		if (data == null)
			return null;
		return new VorbisDecoder(data);
	}

	// Reads bits least significant first from the current bit source.
	static final int readBits(int count) {
		int bits = 0;
		int offs = 0;
		int available;
		// Example: bitOffset 5 with count 6 takes 3 bits from this byte, then 3 bits from the next
		// byte shifted left by 3.
		for (; count >= 8 - bitOffset; count -= available) {
			available = 8 - bitOffset;
			bits += (bitBuffer[bytePos] >> bitOffset & (1 << available) - 1) << offs;
			bitOffset = 0;
			bytePos++;
			offs += available;
		}
		if (count > 0) {
			bits += (bitBuffer[bytePos] >> bitOffset & (1 << count) - 1) << offs;
			bitOffset += count;
		}
		return bits;
	}

	private static final void setBitSource(byte[] source, int offset) {
		bitBuffer = source;
		bytePos = offset;
		bitOffset = 0;
	}

	public static void clear() {
		// Drops only the shared setup, so the next load or loadSingle parses it again.
		headersLoaded = false;
		bitBuffer = null;
		codebooks = null;
		floors = null;
		residues = null;
		mappings = null;
		blockSizeFlags = null;
		modeMappings = null;
		blockBuffer = null;
		shortTwiddleA = null;
		shortTwiddleB = null;
		shortTwiddleC = null;
		longTwiddleA = null;
		longTwiddleB = null;
		longTwiddleC = null;
		shortBitReverse = null;
		longBitReverse = null;
	}

	// Unpacks a sign bit, a 10-bit exponent and a 21-bit mantissa.
	static final float unpackFloat(int packed) {
		int mantissa = packed & 0x1fffff;
		int sign = packed & 0x80000000;
		int exponent = (packed & 0x7fe00000) >> 21;
		if (sign != 0)
			mantissa = -mantissa;
		// For example, exponent 790 with mantissa 3 gives 3 × 2² = 12.0.
		return (float) (mantissa * Math.pow(2.0, exponent - 788));
	}

	final ByteSegment decodeToPcm(int[] remaining) {
		// remaining is an optional budget that is reduced by the number of samples written. When
		// it runs out, null is returned with packetIndex and pcmPos kept, so a later call resumes
		// where this one stopped.
		if (remaining != null && remaining[0] <= 0)
			return null;
		if (pcmBuffer == null) {
			prevBlockSize = 0;
			overlapBuffer = new float[longBlockSize];
			pcmBuffer = new byte[totalSamples];
			pcmPos = 0;
			packetIndex = 0;
		}
		for (; packetIndex < packets.length; packetIndex++) {
			if (remaining != null && remaining[0] <= 0)
				return null;
			float blockData[] = decodeBlock(packetIndex);
			if (blockData != null) {
				int pos = pcmPos;
				int length = blockData.length;
				if (length > totalSamples - pos)
					length = totalSamples - pos;
				for (int i = 0; i < length; i++) {
					int sample = (int) (128.0F + blockData[i] * 128.0F);
					// Out-of-range values clamp: a negative value becomes 0 and 256 or more
					// becomes -1, which casts to 127 after subtracting 128. For example, 0.5 gives
					// byte 64 and 1.2 gives 127.
					if ((sample & 0xffffff00) != 0)
						sample = (sample ^ 0xffffffff) >> 31;
					pcmBuffer[pos++] = (byte) (sample - 128);
				}
				if (remaining != null)
					remaining[0] -= pos - pcmPos;
				pcmPos = pos;
			}
		}
		// With pcmBuffer set back to null, a later call starts again from the first packet.
		overlapBuffer = null;
		byte result[] = pcmBuffer;
		pcmBuffer = null;
		return new ByteSegment(sampleRate, result, loopStart,
				loopEnd, loopEndNegative);
	}

	static final VorbisDecoder load(Archive archive, int fileId, int groupId) {
		if (!loadHeaders(archive)) {
			archive.requestFile(groupId, fileId, -1);
			return null;
		}
		byte data[] = archive.getFile(26225, groupId, fileId);
		if (data == null)
			return null;
		return new VorbisDecoder(data);
	}

	private VorbisDecoder(byte[] data) {
		try {
			parseIdHeader(data);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	private static int bitOffset;
	private static int bytePos;
	private static int shortBlockSize;
	private static int longBlockSize;
	private static float[] shortTwiddleA;
	private static float[] shortTwiddleB;
	private static float[] shortTwiddleC;
	private static float[] longTwiddleA;
	private static float[] longTwiddleB;
	private static float[] longTwiddleC;
	private static int[] shortBitReverse;
	private static int[] longBitReverse;
	static Codebook[] codebooks;
	private static VorbisFloor[] floors;
	private static ResidueDecoder[] residues;
	private static VorbisMapping[] mappings;
	private static boolean[] blockSizeFlags;
	private static int[] modeMappings;
	private boolean loopEndNegative;
	/**
	 * Scratch block of longBlockSize floats, swapped with an instance's overlapBuffer after each
	 * block.
	 */
	private static float blockBuffer[];
	private float overlapBuffer[];
	private int prevBlockSize;
	private int packetIndex;
	private byte pcmBuffer[];
	private int pcmPos;
	private static boolean headersLoaded = false;
	private int loopEnd;
	private int loopStart;
	private int totalSamples;
	private boolean prevSilent;
	private int prevOverlap;
	private int sampleRate;
	private byte packets[][];
	private static byte[] bitBuffer;

}
