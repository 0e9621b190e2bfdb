import jaclib.memory.Buffer;
import jaclib.memory.Source;

interface BufferSource extends IntMapper {

	Buffer createBuffer(boolean discard, byte check);

	void flush(byte check);

	boolean isOpen(byte check);

	boolean load(Source source, int length, int offset, boolean discard);

	boolean isRegionValid(int stride, int size, int check);
}
