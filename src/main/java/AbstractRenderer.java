/**
 * Abstract drawing surface with a known pixel size. Subclasses supply the primitive draw, read and
 * padding operations, and the final helpers here turn common calls into those primitives with
 * fixed default arguments. The rotation helpers take three corners of the image (top-left,
 * top-right and bottom-left), rotate and scale them about a pivot, and pass them to the textured
 * or mixed quad primitive. The image size comes from getWidthPx and getHeightPx.
 */
abstract class AbstractRenderer implements Renderable {

	public AbstractRenderer() {
	}

	abstract int getHeight();

	abstract int getWidth();

	abstract int getWidthPx();

	abstract int getHeightPx();

	abstract void drawPolygon(int x, int y, int mode, int tint, int variant);

	abstract void readPixels(int pixels[]);

	abstract void setPadding(int left, int top, int right, int bottom);

	abstract void drawRect(int x, int y, int width, int height);

	abstract void drawBlock(int i, int j, int k, int l, int i1, int j1);

	abstract void drawPixel(int i, int j, int k);

	abstract void fillRect(int x, int y, int width, int height, int mode, int tint, int variant);

	abstract void drawTexturedQuad(float x0, float y0, float x1, float y1,
			float x2, float y2, int mode, int tint, int variant, int l);

	abstract void drawQuadTextured(int x, int y, int width, int height, int mode, int tint,
			int variant, int l1);

	abstract void drawMixSprite(int x, int y, MixSource mix, int mixX, int mixY);

	/**
	 * Fixes the last argument of drawTexturedQuad to 1; only drawRotated reaches it.
	 */
	private final void drawTextured(float x0, float y0, float x1, float y1,
			float x2, float y2, int mode, int tint, int variant) {
		drawTexturedQuad(x0, y0, x1, y1, x2, y2, mode, tint, variant, 1);
	}

	abstract void drawTexturedQuadMix(float x0, float y0, float x1, float y1,
			float x2, float y2, int mode, MixSource mix, int mixX, int mixY);

	/**
	 * Counterpart of drawTextured for a mix source, with mode fixed to 1.
	 */
	private final void drawMixed(float x0, float y0, float x1, float y1,
			float x2, float y2, MixSource mix, int mixX, int mixY) {
		drawTexturedQuadMix(x0, y0, x1, y1, x2, y2, 1, mix, mixX, mixY);
	}

	/**
	 * The shortcuts below pass mode 1, tint 0 and variant 1, the same defaults used by
	 * drawSpriteRotated and fillRectCopy.
	 */
	final void drawSprite(int x, int y) {
		drawPolygon(x, y, 1, 0, 1);
	}

	final void drawQuad(int x, int y, int width, int height) {
		drawQuadTextured(x, y, width, height, 1, 0, 1, 1);
	}

	final void drawQuadFlat(int x, int y, int width, int height, int mode, int tint, int variant) {
		drawQuadTextured(x, y, width, height, mode, tint, variant, 1);
	}

	private final void drawRotated(float x, float y, float pivotX, float pivotY,
			int scale, int angle, int mode, int tint, int variant) {
		// A zero scale would collapse every corner onto (x, y), so the call returns without
		// drawing.
		if (scale == 0)
			return;
		// The low 16 bits of angle map one full turn onto 65536 units, because the factor is
		// 2π/65536; 16384 therefore gives π/2 radians.
		double radians = (angle & 0xffff) * 9.587379924285257e-05;
		// Sine and cosine are multiplied by scale, and every corner is divided by 4096 below, so
		// scale 4096 draws at native size and 2048 at half size.
		float scaledSin = (float) Math.sin(radians) * scale;
		float scaledCos = (float) Math.cos(radians) * scale;
		// Example: a 32×32 image with pivot (16, 16), angle 0 and scale 4096 gives corners (x−16,
		// y−16), (x+16, y−16) and (x−16, y+16).
		drawTextured(
				(-pivotX * scaledCos + -pivotY * scaledSin) / 4096F + x,
				(pivotX * scaledSin + -pivotY * scaledCos) / 4096F + y,
				((getWidthPx() - pivotX) * scaledCos + -pivotY * scaledSin) / 4096F + x,
				(-(getWidthPx() - pivotX) * scaledSin + -pivotY * scaledCos) / 4096F + y,
				(-pivotX * scaledCos + (getHeightPx() - pivotY) * scaledSin) / 4096F + x,
				(pivotX * scaledSin + (getHeightPx() - pivotY) * scaledCos) / 4096F + y, mode, tint, variant);
	}

	/**
	 * Uses the same corner formulas as drawRotated but sends the corners to the mix-source
	 * primitive. It is the only rotated helper callable from outside that takes an explicit pivot.
	 */
	final void drawMixedRotated(float x, float y, float pivotX, float pivotY,
			int scale, int angle, MixSource mix, int mixX, int mixY) {
		if (scale == 0)
			return;
		double radians = (angle & 0xffff) * 9.587379924285257e-05;
		float scaledSin = (float) Math.sin(radians) * scale;
		float scaledCos = (float) Math.cos(radians) * scale;
		drawMixed(
				(-pivotX * scaledCos + -pivotY * scaledSin) / 4096F + x,
				(pivotX * scaledSin + -pivotY * scaledCos) / 4096F + y,
				((getWidthPx() - pivotX) * scaledCos + -pivotY * scaledSin) / 4096F + x,
				(-(getWidthPx() - pivotX) * scaledSin + -pivotY * scaledCos) / 4096F + y,
				(-pivotX * scaledCos + (getHeightPx() - pivotY) * scaledSin) / 4096F + x,
				(pivotX * scaledSin + (getHeightPx() - pivotY) * scaledCos) / 4096F + y, mix, mixX, mixY);
	}

	/**
	 * The pivot is the image centre in pixels, so rotation happens about the middle; float
	 * division keeps a half, and a width of 33 gives pivot 16.5.
	 */
	final void drawRotatedCentered(float x, float y, int scale, int angle,
			int mode, int tint, int variant) {
		drawRotated(x, y, getWidthPx() / 2.0F, getHeightPx() / 2.0F, scale, angle, mode,
				tint, variant);
	}

	final void drawSpriteRotated(float x, float y, int scale, int angle) {
		drawRotated(x, y, getWidthPx() / 2.0F, getHeightPx() / 2.0F, scale, angle, 1,
				0, 1);
	}

	final void drawSpriteMixed(float x, float y, int scale, int angle, MixSource mix,
			int mixX, int mixY) {
		drawMixedRotated(x, y, getWidthPx() / 2.0F, getHeightPx() / 2.0F, scale,
				angle, mix, mixX, mixY);
	}

	final void fillRectCopy(int x, int y, int width, int height) {
		fillRect(x, y, width, height, 1, 0, 1);
	}
}
