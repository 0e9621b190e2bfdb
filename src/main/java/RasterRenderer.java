/**
 * Interface extending EventListener that declares scaling queries, flag setting, colour filling,
 * region blits and object drawing; implementers supply all behaviour.
 */
interface RasterRenderer extends EventListener {

	boolean isEnabled(byte b);

	void setFlags(boolean flag, boolean flag1, boolean flag2);

	float computeScale(float size, byte check);

	float scaleValue(float size, int check);

	int getOffset(byte b);

	void fillColors(boolean flag, int i, int j, int k, int l, int colors[], int i1);

	int getChannel(int i);

	void blitRegion(int i, int j, int pixels[], int k, int l, int i1, boolean flag,
			int j1);

	void drawObject(int i, MemoryPool pool, int j, int k, int l, int i1,
			boolean flag, int j1, byte data[]);
}
