// The byte buffer: big-endian reads and writes over a byte array at a position.
class Buffer {

    byte[] buffer;
    int position;
    /**
     * Bit cursor for readBits, counted in bits from the start of the array; it is meaningful only
     * between startBitAccess and endBitAccess.
     */
    private int bitPosition;

    Buffer(byte[] data) {
        buffer = data;
        position = 0;
    }

    Buffer(int size) {
        buffer = new byte[size];
        position = 0;
    }

    /**
     * Every read and write method ignores its check argument and advances position by the bytes it
     * handles; going past the array throws ArrayIndexOutOfBoundsException.
     */
    final int readUnsignedByte(int check) {
        return buffer[position++] & 0xff;
    }

    final byte readByte(int check) {
        return buffer[position++];
    }

    final int readUnsignedShort(int check) {
        position += 2;
        // Big-endian: e.g. the bytes 0x12 0x34 give 0x1234, which is 4660.
        return ((buffer[position - 2] & 0xff) << 8) + (buffer[position - 1] & 0xff);
    }

    final int readUnsignedShort(boolean check) {
        return readUnsignedShort(0);
    }

    final int readMedium(byte check) {
        position += 3;
        return ((buffer[position - 3] & 0xff) << 16) + ((buffer[position - 2] & 0xff) << 8) + (buffer[position - 1] & 0xff);
    }

    final int readInt(boolean check) {
        position += 4;
        return ((buffer[position - 4] & 0xff) << 24) + ((buffer[position - 3] & 0xff) << 16)
                + ((buffer[position - 2] & 0xff) << 8) + (buffer[position - 1] & 0xff);
    }

    // Smart: one byte below 128, else two bytes with the top bit set.
    final int readUnsignedValue(int check) {
        // Peeks without advancing so the chosen reader consumes the byte or bytes; e.g. 0x81 0x00
        // gives 0x8100 - 32768 = 256, and the range is 0 to 32767.
        int peek = buffer[position] & 0xff;
        if (peek < 128) {
            return readUnsignedByte(0);
        }
        return readUnsignedShort(0) - 32768;
    }

    final int readSignedValue(int check) {
        // The signed form gives -64 to 63 from one byte and -16384 to 16383 from two; e.g. the
        // single byte 0x40 reads as 0.
        int peek = buffer[position] & 0xff;
        if (peek < 128) {
            return readUnsignedByte(0) - 64;
        }
        return readUnsignedShort(0) - 49152;
    }

    // Variable length: 7 bits a byte, most significant first, the top bit marking more to come.
    final int readVarInt(boolean check) {
        // b is a signed byte, so the loop goes on while its top bit is set; e.g. 0x81 0x00 gives
        // (1 << 7) | 0 = 128.
        int b = buffer[position++];
        int value = 0;
        for (; b < 0; b = buffer[position++]) {
            value = (value | b & 0x7f) << 7;
        }
        return value | b;
    }

    final void readBytes(int length, int offset, byte[] dest, int check) {
        for (int i = offset; i < offset + length; i++) {
            dest[i] = buffer[position++];
        }
    }

    final void startBitAccess(int check) {
        bitPosition = position * 8;
    }

    /**
     * Reads count bits, most significant first, from bitPosition. The loop takes the rest of each
     * partly used byte and the tail takes the last bits; e.g. at bit 4 of 0xAB, reading 4 bits
     * gives 0xB.
     */
    final int readBits(byte check, int count) {
        int bytePos = bitPosition >> 3;
        int bitOffset = 8 - (bitPosition & 7);
        int value = 0;
        bitPosition += count;
        for (; count > bitOffset; bitOffset = 8) {
            value += (buffer[bytePos++] & (1 << bitOffset) - 1) << count - bitOffset;
            count -= bitOffset;
        }
        if (count == bitOffset) {
            value += buffer[bytePos] & (1 << bitOffset) - 1;
        } else {
            value += buffer[bytePos] >> bitOffset - count & (1 << count) - 1;
        }
        return value;
    }

    final void endBitAccess(int check) {
        // Rounds up to a whole byte, so the unread bits of a partly read byte are skipped; e.g.
        // bit 13 gives position 2.
        position = (bitPosition + 7) / 8;
    }

    final void writeByte(int value, int check) {
        buffer[position++] = (byte) value;
    }

    final void writeShort(int check, int value) {
        buffer[position++] = (byte) (value >> 8);
        buffer[position++] = (byte) value;
    }

    final void writeInt(int value, int check) {
        buffer[position++] = (byte) (value >> 24);
        buffer[position++] = (byte) (value >> 16);
        buffer[position++] = (byte) (value >> 8);
        buffer[position++] = (byte) value;
    }

    // The length of the `length` bytes just written, into the four bytes before them.
    final void writeLength(int length, int check) {
        // Patches, big-endian and in place, the four bytes before the last length bytes without
        // moving position; the caller must have reserved those four bytes.
        buffer[position - length - 4] = (byte) (length >> 24);
        buffer[position - length - 3] = (byte) (length >> 16);
        buffer[position - length - 2] = (byte) (length >> 8);
        buffer[position - length - 1] = (byte) length;
    }

    final void writeVarInt(int check, int value) {
        // Writes 7-bit groups most significant first, setting 0x80 on every byte but the last, to
        // match readVarInt; e.g. 300 is written as 0x82 0x2C.
        if ((value & ~0x7f) != 0) {
            if ((value & ~0x3fff) != 0) {
                if ((value & ~0x1fffff) != 0) {
                    if ((value & ~0xfffffff) != 0) {
                        writeByte(value >>> 28 | 0x80, check);
                    }
                    writeByte(value >>> 21 | 0x80, check);
                }
                writeByte(value >>> 14 | 0x80, check);
            }
            writeByte(value >>> 7 | 0x80, check);
        }
        writeByte(value & 0x7f, check);
    }
}
