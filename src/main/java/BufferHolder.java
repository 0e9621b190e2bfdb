/*
 * Interface over IntMapper declaring slot checks, buffer mapping, range setting and state queries.
 */
import jaclib.memory.Buffer;

interface BufferHolder extends IntMapper {

	boolean hasSlot(int i);

	Buffer mapBuffer(boolean flag, int i);

	void setRange(int i, int j);

	ResourceKind getState(byte b);

	void reset(byte b);
}
