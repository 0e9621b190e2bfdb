/*
 * Interface over IntMapper for a buffer that can be allocated, loaded from a jaclib Source,
 * locked, flushed and unlocked.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Source;

interface BufferSource extends IntMapper {

	Buffer lock(boolean discard, byte check);

	void flush(byte check);

	boolean unlock(byte check);

	boolean load(Source source, int length, int offset, boolean discard);

	boolean allocate(int stride, int size, int check);
}
