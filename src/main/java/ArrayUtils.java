/**
 * Static helpers that fill, clear or copy ranges of primitive and object arrays, each walking an
 * offset and writing eight elements per pass (four for longs) before finishing the remainder one
 * at a time. The copy methods share one plan. When source and destination are the same array and
 * the destination starts inside the source range, they copy from the last element down so no
 * source element is overwritten before it is read. Every other case copies front to back. No
 * method checks bounds itself, so a bad range shows up as the array's own index exception, part
 * way through the write.
 */
final class ArrayUtils {

    /**
     * Writes value into len slots starting at offset; a zero or negative len writes nothing
     * because the loop bounds are already passed.
     */
    static final void fillInts(int buffer[], int offset, int len, int value) {
        // The main loop runs only while at least eight slots remain: with offset 0 and len 10,
        // endIdx is 3, one pass fills slots 0 to 7, and the tail loop fills 8 and 9.
        int endIdx = (offset + len) - 7;
        for (; offset < endIdx;) {
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
            buffer[offset++] = value;
        }

        // Adding the 7 back restores the true end index offset + len for the one-at-a-time tail.
        for (endIdx += 7; offset < endIdx;)
            buffer[offset++] = value;

    }

    /**
     * Copies len bytes from source[srcPos] to dest[destPos], handling overlap within one array the
     * way System.arraycopy does.
     */
    static final void copyBytes(byte source[], int srcPos, byte dest[],
            int destPos, int len) {
        // Only the same array can overlap; distinct arrays always take the forward path below.
        if (source == dest) {
            // Copying a range onto itself changes nothing, so it returns early.
            if (srcPos == destPos)
                return;
            // overlapping ranges are copied back to front
            if (destPos > srcPos && destPos < srcPos + len) {
                // Both positions move to the last element of their ranges; this branch is reached
                // only when len is at least 2, since destPos lies strictly inside the source
                // range.
                destPos += len - 1;
                srcPos += len - 1;
                // Together these make limit equal to the original srcPos + 7 for any len, so the
                // eight-wide loop runs only while eight or more elements remain. With srcPos 0,
                // destPos 2 and len 10, srcPos becomes 9 and limit 7; one pass copies indices 9
                // down to 2, then the tail copies 1 and 0.
                len -= 8;
                int limit = srcPos - len;
                for (; srcPos >= limit;) {
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                }

                // Lowering limit by 7 brings it back to the original srcPos, the first element
                // still to copy.
                for (limit -= 7; srcPos >= limit;)
                    dest[destPos--] = source[srcPos--];

                return;
            }
        }
        // A forward copy is also correct when the destination starts before the source in the same
        // array, because each write lands on a slot that has already been read.
        int endIdx = (srcPos + len) - 7;
        for (; srcPos < endIdx;) {
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
        }

        for (endIdx += 7; srcPos < endIdx;)
            dest[destPos++] = source[srcPos++];

    }

    /**
     * Zeroes len ints from offset, using the same eight-wide loop with a tail as fillInts.
     */
    static final void clearInts(int buffer[], int offset, int len) {
        int limit = (offset + len) - 7;
        for (; offset < limit;) {
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
            buffer[offset++] = 0;
        }
        for (limit += 7; offset < limit;)
            buffer[offset++] = 0;
    }

    /**
     * Int version of copyBytes, with the same overlap test and the same index arithmetic.
     */
    static final void copyInts(int source[], int srcPos, int dest[],
            int destPos, int len) {
        if (source == dest) {
            if (srcPos == destPos)
                return;
            // overlapping ranges are copied back to front
            if (destPos > srcPos && destPos < srcPos + len) {
                // As in copyBytes, limit ends at the original srcPos + 7, so full passes stop when
                // fewer than eight elements remain.
                destPos += len - 1;
                srcPos += len - 1;
                len -= 8;
                int limit = srcPos - len;
                for (; srcPos >= limit;) {
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                }

                for (limit -= 7; srcPos >= limit;)
                    dest[destPos--] = source[srcPos--];

                return;
            }
        }
        int endIdx = (srcPos + len) - 7;
        for (; srcPos < endIdx;) {
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
        }

        for (endIdx += 7; srcPos < endIdx;)
            dest[destPos++] = source[srcPos++];

    }

    /**
     * Short version of copyBytes, with identical control flow.
     */
    static final void copyShorts(short source[], int srcPos, short dest[],
            int destPos, int len) {
        if (source == dest) {
            if (srcPos == destPos)
                return;
            // overlapping ranges are copied back to front
            if (destPos > srcPos && destPos < srcPos + len) {
                destPos += len - 1;
                srcPos += len - 1;
                len -= 8;
                int limit = srcPos - len;
                for (; srcPos >= limit;) {
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                }

                for (limit -= 7; srcPos >= limit;)
                    dest[destPos--] = source[srcPos--];

                return;
            }
        }
        int endIdx = (srcPos + len) - 7;
        for (; srcPos < endIdx;) {
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
        }

        for (endIdx += 7; srcPos < endIdx;)
            dest[destPos++] = source[srcPos++];

    }

    /**
     * Copies object references, not the objects they point to, so after the copy both ranges refer
     * to the same instances.
     */
    static final void copyObjects(Object source[], int srcPos, Object dest[],
            int destPos, int len) {
        if (source == dest) {
            if (srcPos == destPos)
                return;
            // overlapping ranges are copied back to front
            if (destPos > srcPos && destPos < srcPos + len) {
                destPos += len - 1;
                srcPos += len - 1;
                len -= 8;
                int limit = srcPos - len;
                for (; srcPos >= limit;) {
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                }

                for (limit -= 7; srcPos >= limit;)
                    dest[destPos--] = source[srcPos--];

                return;
            }
        }
        int endIdx = (srcPos + len) - 7;
        for (; srcPos < endIdx;) {
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
        }

        for (endIdx += 7; srcPos < endIdx;)
            dest[destPos++] = source[srcPos++];

    }

    /**
     * Long version of the copy, unrolled four wide, so the offsets that other versions set to 8
     * and 7 are 4 and 3 here.
     */
    static final void copyLongs(long source[], int srcPos, long dest[],
            int destPos, int len) {
        if (source == dest) {
            if (srcPos == destPos)
                return;
            // overlapping ranges are copied back to front
            if (destPos > srcPos && destPos < srcPos + len) {
                destPos += len - 1;
                srcPos += len - 1;
                // Here limit ends at the original srcPos + 3, so a full pass runs only while four
                // or more elements remain; with len 6, one pass copies four and the tail copies
                // two.
                len -= 4;
                int limit = srcPos - len;
                for (; srcPos >= limit;) {
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                }

                for (limit -= 3; srcPos >= limit;)
                    dest[destPos--] = source[srcPos--];

                return;
            }
        }
        // Forward passes need at least four elements left: srcPos 0 and len 6 give endIdx 3, one
        // pass copies 0 to 3, and the tail copies 4 and 5.
        int endIdx = (srcPos + len) - 3;
        for (; srcPos < endIdx;) {
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
        }

        for (endIdx += 3; srcPos < endIdx;)
            dest[destPos++] = source[srcPos++];

    }

    /**
     * Float version of copyBytes, eight wide, with the same overlap handling.
     */
    static final void copyFloats(float source[], int srcPos, float dest[],
            int destPos, int len) {
        if (source == dest) {
            if (srcPos == destPos)
                return;
            // overlapping ranges are copied back to front
            if (destPos > srcPos && destPos < srcPos + len) {
                destPos += len - 1;
                srcPos += len - 1;
                len -= 8;
                int limit = srcPos - len;
                for (; srcPos >= limit;) {
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                    dest[destPos--] = source[srcPos--];
                }

                for (limit -= 7; srcPos >= limit;)
                    dest[destPos--] = source[srcPos--];

                return;
            }
        }
        int endIdx = (srcPos + len) - 7;
        for (; srcPos < endIdx;) {
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
            dest[destPos++] = source[srcPos++];
        }

        for (endIdx += 7; srcPos < endIdx;)
            dest[destPos++] = source[srcPos++];

    }
}
