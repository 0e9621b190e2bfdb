/*
 * Appends float values to the inherited byte array at the inherited position, in big-endian or
 * little-endian order, and parses a region-load packet from the network connection's input buffer.
 * readRegionPacket reads base coordinates, a mode byte, a reload flag and a map size, then clears
 * the scene and applies the size. In bit mode it reads one optional 26-bit template for each
 * eighth of the scene width and length on four planes. It then reads four key ints per region from
 * the bytes left in the packet, collects distinct region ids from the templates, looks up four
 * group ids for each in the regions archive, and calls SceneBuilder.start. Static counters record
 * how many times each method runs.
 */
import jaclib.memory.Stream;

final class BufferWriter extends Buffer {

    static boolean regionFlag;

    static int writeFloatLECount;

    static int readRegionCount;

    static int writeFloatCount;

    static int counter = 0;

    /**
     * Context prefixes for wrapped exception messages: index 0 is used by writeFloatLE, 1 by
     * writeFloat and 2 by readRegionPacket; 3 and 4 prefix the names for the third and fourth
     * group-id lookups.
     */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    /**
     * Only a one-char input has bit 1 of its char flipped; longer inputs go to decode exactly as
     * toCharArray produced them.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 2);
        }
        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int index = 0; length > index; index++) {
            char[] target = result;
            int position = index;
            // XORs each char in place with a key chosen by index modulo 5 (0 uses 50, 1 uses 60, 2
            // uses 23, 3 uses 75, 4 uses 2), so running it twice restores the input; the result is
            // interned.
            target[position] = (char) (target[position] ^ (index % 5 != 0 ? index % 5 == 1 ? 60 : index % 5 == 2 ? 23 : index % 5 == 3 ? 75 : 2 : 50));
        }
        return new String(result).intern();
    }

    /**
     * Writes the raw IEEE bits most significant byte first. All four bytes are written only when
     * check is 111; otherwise only the top 16 bits go out and position advances by 2. A buffer
     * overrun surfaces as a wrapped RuntimeException carrying the arguments.
     */
    final void writeFloat(float f, byte check) {
        try {
            writeFloatCount++;
            int bits = Stream.floatToRawIntBits(f);
            this.buffer[this.position++] = (byte) (bits >> 24);
            this.buffer[this.position++] = (byte) (bits >> 16);
            if (check == 111) {
                this.buffer[this.position++] = (byte) (bits >> 8);
                this.buffer[this.position++] = (byte) bits;
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, STRINGS[1] + f + ',' + check + ')');
        }
    }

    /**
     * Writes least significant byte first, with all four bytes only when check is -28508 and the
     * low two otherwise; for example, 1.0f (bits 0x3F800000) writes 00 00 80 3F.
     */
    final void writeFloatLE(float f, int check) {
        try {
            writeFloatLECount++;
            int bits = Stream.floatToRawIntBits(f);
            this.buffer[this.position++] = (byte) bits;
            this.buffer[this.position++] = (byte) (bits >> 8);
            if (check == -28508) {
                this.buffer[this.position++] = (byte) (bits >> 16);
                this.buffer[this.position++] = (byte) (bits >> 24);
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, STRINGS[0] + f + ',' + check + ')');
        }
    }

    static final void readRegionPacket(boolean horizontal) {
        try {
            readRegionCount++;
            Buffer buffer = Network.connection.inBuffer;
            // The header must be read in this order before bit access starts: short baseX, byte
            // mode, short baseY, reload byte (1 means true), then map size.
            int baseX = buffer.readUnsignedShort(!horizontal);
            SceneState.mode = buffer.readUnsignedByte(112);
            int baseY = buffer.readUnsignedShort(-1978450544);
            boolean reloadFlag = buffer.readUnsignedByte(1275460792) == 1;
            int mapSize = buffer.readUnsignedByte(122);
            // Clearing and applying the map size come before the chunk loops, which take their
            // bounds from SceneWidth.value and SceneLength.value.
            SceneCleaner.clear((byte) 48);
            MapSize.apply(mapSize, (byte) 80);
            buffer.startBitAccess(-20780);
            for (int z = 0; z < 4; z++) {
                for (int x = 0; x < SceneWidth.value >> 3; x++) {
                    for (int y = 0; y < SceneLength.value >> 3; y++) {
                        // A 1 bit means a 26-bit template follows for this plane and chunk; a 0
                        // bit marks the chunk as -1, which the second pass skips.
                        if (buffer.readBits((byte) -45, 1) == 1) {
                            ChunkTemplates.templates[z][x][y] = buffer.readBits((byte) -61, 26);
                        } else {
                            ChunkTemplates.templates[z][x][y] = -1;
                        }
                    }
                }
            }
            buffer.endBitAccess(7);
            // each remaining 16 bytes hold four key ints
            int regionCount = (Network.connection.packetLength + -buffer.position) / 16;
            // For example, 64 bytes left after the bit data give 4 regions; a remainder under 16
            // bytes is dropped by the integer division.
            RegionKeys.keys = new int[regionCount][4];
            if (!horizontal) {
                regionFlag = false;
            }
            for (int x = 0; x < regionCount; x++) {
                for (int k = 0; k < 4; k++) {
                    RegionKeys.keys[x][k] = buffer.readInt(true);
                }
            }
            // Every per-region array is sized by regionCount, so the number of distinct regions
            // found below must not exceed it or the stores throw.
            TertiaryRegionIds.ids = new int[regionCount];
            PendingRegionState.value = null;
            SecondaryRegionIds.ids = new int[regionCount];
            PrimaryRegionIds.ids = new int[regionCount];
            PrimaryRegionData.data = new byte[regionCount][];
            SecondaryRegionData.data = new byte[regionCount][];
            TertiaryRegionData.data = new byte[regionCount][];
            PendingRegionObjects.value = null;
            LoadedRegions.ids = new int[regionCount];
            QuaternaryRegionData.data = new byte[regionCount][];
            QuaternaryRegionIds.ids = new int[regionCount];
            int landscapePartCount = 0;
            for (int z = 0; z < 4; z++) {
                for (int x = 0; x < SceneWidth.value >> 3; x++) {
                    for (int y = 0; y < SceneLength.value >> 3; y++) {
                        int template = ChunkTemplates.templates[z][x][y];
                        if (template != -1) {
                            // The id puts the x part in bits 8 and up and the y part in the low
                            // byte. For example, (template>>3&0x7ff)=800 and masked>>14=400 give
                            // 100 + (50<<8) = 12900.
                            int regionId = (template >> 3 & 0x7ff) / 8 + (((template & 0xffcca7) >> 14) / 8 << 8);
                            // skip regions that were already collected
                            for (int k = 0; k < landscapePartCount; k++) {
                                if (regionId == LoadedRegions.ids[k]) {
                                    regionId = -1;
                                    break;
                                }
                            }
                            // Only first-seen ids are stored, so landscapePartCount ends at the
                            // number of distinct regions and any later slots stay zero.
                            if (regionId != -1) {
                                LoadedRegions.ids[landscapePartCount] = regionId;
                                // The high byte gives regionX and the low byte gives regionY; for
                                // example, 12900 (0x3264) yields 50 and 100.
                                int regionX = (0xffb3 & regionId) >> 8;
                                int regionY = regionId & 0xff;
                                // The first two lookups share one unprefixed name built from
                                // regionX and regionY; the other two add STRINGS[3] or STRINGS[4]
                                // in front.
                                PrimaryRegionIds.ids[landscapePartCount] = Archives.regions.getGroupId("" + regionX + "" + regionY, 5);
                                SecondaryRegionIds.ids[landscapePartCount] = Archives.regions.getGroupId("" + regionX + "" + regionY, 38);
                                TertiaryRegionIds.ids[landscapePartCount] = Archives.regions.getGroupId(STRINGS[3] + regionX + "" + regionY, 8);
                                QuaternaryRegionIds.ids[landscapePartCount] = Archives.regions.getGroupId(STRINGS[4] + regionX + "" + regionY, -88);
                                landscapePartCount++;
                            }
                        }
                    }
                }
            }
            // Scene building starts only after every region's ids are filled, using the base
            // coordinates and reload flag read at the top.
            SceneBuilder.start(reloadFlag, -15992, 12, baseX, baseY);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, STRINGS[2] + horizontal + ')');
        }
    }

    BufferWriter(int size) {
        super(size);
    }
}
