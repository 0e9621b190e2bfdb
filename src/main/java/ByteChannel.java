/**
 * Interface declaring count, long, lookup and byte-array read operations.
 */
interface ByteChannel {

	int getCount(byte b);

	long nextLong(byte b);

	int lookup(int i);

	void readBytes(int i, byte[] data, byte b, int j);
}
