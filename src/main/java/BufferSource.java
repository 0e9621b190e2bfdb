import jaclib.memory.Buffer;
import jaclib.memory.Source;

interface BufferSource extends IntMapper {

	Buffer createBuffer(boolean flag, byte b);

	void flush(byte b);

	boolean isOpen(byte b);

	boolean load(Source source, int j, int k, boolean flag);

	boolean isRegionValid(int i, int j, int k);
}
