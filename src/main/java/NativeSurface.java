/**
 * Glyph renderer backed by a native object whose handle is kept in nativeid. The constructor
 * passes the metrics to the superclass and unpacks each SpriteFrame into five parallel arrays
 * sharing the frame index. It hands these arrays, with the context and map data, to the native JA.
 * The masked drawGlyph overload forwards its arguments unchanged to NA.
 */
final class NativeSurface extends GlyphRenderer implements NativeObject {

	@SuppressWarnings("unused")
	private final native void JA(NativeContext context,
			MapData mapData, byte pixels[][], int widths[],
			int heights[], int offsetsX[], int offsetsY[]);

	@SuppressWarnings("unused")
	private final native void NA(char c, int x, int y, int color,
			boolean useColor, MixSource mask, int maskX, int maskY);

	final native void drawGlyph(char c, int x, int y, int color, boolean useColor);

	public final native void w(boolean flag);

	final void drawGlyph(char c, int x, int y, int color, boolean useColor,
			MixSource mask, int maskX, int maskY) {
		NA(c, x, y, color, useColor, mask, maskX, maskY);
	}

	/**
	 * Only a non-zero nativeid is passed to Finalizer.release; a zero handle is left alone.
	 */
	protected final void finalize() {
		if (nativeid != 0L)
			Finalizer.release(this, (byte) 102);
	}

	long nativeid;

	NativeSurface(NativeContext context,
			MapData mapData, GlyphMetrics metrics,
			SpriteFrame frames[], AbstractRenderer sprites[]) {
		super(context, metrics);
		byte pixels[][] = new byte[frames.length][];
		int widths[] = new int[frames.length];
		int heights[] = new int[frames.length];
		int offsetsX[] = new int[frames.length];
		int offsetsY[] = new int[frames.length];
		// Entry i of every array comes from frames[i], so the five arrays line up index by index.
		for (int i = 0; i < frames.length; i++) {
			pixels[i] = frames[i].pixels;
			widths[i] = frames[i].width;
			heights[i] = frames[i].height;
			offsetsX[i] = frames[i].offsetX;
			offsetsY[i] = frames[i].offsetY;
		}
		JA(context, mapData, pixels, widths, heights,
				offsetsX, offsetsY);
	}
}
