abstract class AbstractRenderer implements Renderable {

	public AbstractRenderer() {
	}

	abstract int getHeight();

	abstract int getWidth();

	abstract int getWidthPx();

	abstract int getHeightPx();

	abstract void drawPolygon(int i, int j, int k, int l, int i1);

	abstract void readPixels(int pixels[]);

	abstract void setPadding(int left, int top, int right, int bottom);

	abstract void drawRect(int i, int j, int k, int l);

	abstract void drawBlock(int i, int j, int k, int l, int i1, int j1);

	abstract void drawPixel(int i, int j, int k);

	abstract void fillRect(int i, int j, int k, int l, int i1, int j1, int k1);

	abstract void drawTexturedQuad(float f, float f1, float f2, float f3,
			float f4, float f5, int i, int j, int k, int l);

	abstract void drawQuadTextured(int i, int j, int k, int l, int i1, int j1,
			int k1, int l1);

	abstract void drawMixSprite(int i, int j, MixSource mix, int k, int l);

	private final void drawTextured(float f, float f1, float f2, float f3,
			float f4, float f5, int i, int j, int k) {
		drawTexturedQuad(f, f1, f2, f3, f4, f5, i, j, k, 1);
	}

	abstract void drawTexturedQuadMix(float f, float f1, float f2, float f3,
			float f4, float f5, int i, MixSource mix, int j, int k);

	private final void drawMixed(float f, float f1, float f2, float f3,
			float f4, float f5, MixSource mix, int i, int j) {
		drawTexturedQuadMix(f, f1, f2, f3, f4, f5, 1, mix, i, j);
	}

	final void drawSprite(int i, int j) {
		drawPolygon(i, j, 1, 0, 1);
	}

	final void drawQuad(int i, int j, int k, int l) {
		drawQuadTextured(i, j, k, l, 1, 0, 1, 1);
	}

	final void drawQuadFlat(int i, int j, int k, int l, int i1, int j1, int k1) {
		drawQuadTextured(i, j, k, l, i1, j1, k1, 1);
	}

	private final void drawRotated(float f, float f1, float f2, float f3,
			int i, int j, int k, int l, int i1) {
		if (i == 0)
			return;
		double d = (j & 0xffff) * 9.587379924285257e-05;
		float f4 = (float) Math.sin(d) * i;
		float f5 = (float) Math.cos(d) * i;
		drawTextured(
				(-f2 * f5 + -f3 * f4) / 4096F + f,
				(f2 * f4 + -f3 * f5) / 4096F + f1,
				((getWidthPx() - f2) * f5 + -f3 * f4) / 4096F + f,
				(-(getWidthPx() - f2) * f4 + -f3 * f5) / 4096F + f1,
				(-f2 * f5 + (getHeightPx() - f3) * f4) / 4096F + f,
				(f2 * f4 + (getHeightPx() - f3) * f5) / 4096F + f1, k, l, i1);
	}

	final void drawMixedRotated(float f, float f1, float f2, float f3,
			int i, int j, MixSource mix, int k, int l) {
		if (i == 0)
			return;
		double d = (j & 0xffff) * 9.587379924285257e-05;
		float f4 = (float) Math.sin(d) * i;
		float f5 = (float) Math.cos(d) * i;
		drawMixed(
				(-f2 * f5 + -f3 * f4) / 4096F + f,
				(f2 * f4 + -f3 * f5) / 4096F + f1,
				((getWidthPx() - f2) * f5 + -f3 * f4) / 4096F + f,
				(-(getWidthPx() - f2) * f4 + -f3 * f5) / 4096F + f1,
				(-f2 * f5 + (getHeightPx() - f3) * f4) / 4096F + f,
				(f2 * f4 + (getHeightPx() - f3) * f5) / 4096F + f1, mix, k, l);
	}

	final void drawRotatedCentered(float f, float f1, int i, int j,
			int k, int l, int i1) {
		drawRotated(f, f1, getWidthPx() / 2.0F, getHeightPx() / 2.0F, i, j, k,
				l, i1);
	}

	final void drawSpriteRotated(float f, float f1, int i, int j) {
		drawRotated(f, f1, getWidthPx() / 2.0F, getHeightPx() / 2.0F, i, j, 1,
				0, 1);
	}

	final void drawSpriteMixed(float f, float f1, int i, int j, MixSource mix,
			int k, int l) {
		drawMixedRotated(f, f1, getWidthPx() / 2.0F, getHeightPx() / 2.0F, i,
				j, mix, k, l);
	}

	final void fillRectCopy(int i, int j, int k, int l) {
		fillRect(i, j, k, l, 1, 0, 1);
	}
}
