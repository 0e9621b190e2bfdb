/**
 * Declares reads of ids, longs, chars, lengths and flags.
 */
interface ValueReader {

    int readId(byte marker);

    int getLength(boolean flag);

    long readLong(byte marker);

    int getFlags(boolean flag);

    char readChar(byte marker);
}
