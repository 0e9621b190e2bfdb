/**
 * Holds one palette-indexed image with optional per-pixel alphas and the four margins that place
 * it inside a larger canvas. decodeFrames reads the frame count, canvas size, per-frame offsets
 * and sizes, and a shared palette from the end of the data backwards, then reads pixels from the
 * start; the load methods fetch bytes from an Archive and return null when there are none. Pixels
 * are stored row by row at index y*width+x, and a palette colour of 0 counts as transparent. The
 * flips, the rotation and the two expansions rewrite pixels and alphas together and adjust the
 * margins so that getFullWidth and getFullHeight still describe the canvas. Frames decoded
 * together share one palette array until addShadow or replaceTransparentPixels gives one frame a
 * larger copy.
 */
final class SpriteFrame {
	/** Right padding in the sprite canvas. */
	int rightPadding;
	/** Left X offset in the sprite canvas. */
	int offsetX;
	/** Top Y offset in the sprite canvas. */
	int offsetY;
	/** Bottom padding in the sprite canvas. */
	int bottomPadding;
	/** Per-pixel alpha values, or null when the frame is fully opaque. */
	byte[] alphas;
	/** Frame width (excluding padding). */
	int width;
	/** Color palette. */
	int[] palette;
	/** Frame height (excluding padding). */
	int height;
	/** Palette indices of the sprite pixels. */
	byte[] pixels;

	/** Adds a one-pixel shadow of the given color below and to the right of opaque pixels. */
	final void addShadow(int color) {
		int shadowIndex = -1;
		// While the palette has room, the exact colour is reused if present or else appended to a
		// new copy, so other frames sharing the old array keep it unchanged. With 255 or more
		// entries, the existing colour with the smallest summed absolute RGB difference is used
		// instead.
		if (palette.length < 255) {
			for (int n = 0; n < palette.length; n++) {
				if (palette[n] == color) {
					shadowIndex = n;
					break;
				}
			}
			if (shadowIndex == -1) {
				shadowIndex = palette.length;
				int[] newPalette = new int[palette.length + 1];
				ArrayUtils.copyInts(palette, 0, newPalette, 0, palette.length);
				newPalette[shadowIndex] = color;
				palette = newPalette;
			}
		} else {
			int minDistance = Integer.MAX_VALUE;
			int red = (color >> 16) & 0xFF;
			int green = (color >> 8) & 0xFF;
			int blue = (color) & 0xFF;
			for (int n = 0; n < palette.length; n++) {
				int candidate = palette[n];
				int candidateRed = (candidate >> 16) & 0xFF;
				int candidateGreen = (candidate >> 8) & 0xFF;
				int candidateBlue = (candidate) & 0xFF;
				int redDistance = red - candidateRed;
				if (redDistance < 0) {
					redDistance = -redDistance;
				}
				int greenDistance = green - candidateGreen;
				if (greenDistance < 0) {
					greenDistance = -greenDistance;
				}
				int blueDistance = blue - candidateBlue;
				if (blueDistance < 0) {
					blueDistance = -blueDistance;
				}
				// For example, 0x102030 against 0x102838 gives 0 + 8 + 8 = 16.
				int distance = redDistance + greenDistance + blueDistance;
				if (distance < minDistance) {
					minDistance = distance;
					shadowIndex = n;
				}
			}
		}
		// Walks from the bottom-right corner toward the top-left, skipping row 0 and column 0, and
		// paints a transparent pixel when its upper-left diagonal neighbour is opaque. The source
		// index is always smaller than the pixel being written, and in this order it has not been
		// written yet, so a fresh shadow pixel never casts another shadow.
		for (int y = height - 1; y > 0; y--) {
			int row = y * width;
			for (int x = width - 1; x > 0; x--) {
				if (palette[pixels[x + row] & 255] == 0) {
					if (palette[pixels[x + row - 1 - width] & 255] != 0) {
						pixels[x + row] = (byte) shadowIndex;
					}
				}
			}
		}
	}

	final void flipHorizontal() {
		byte[] pixels = this.pixels;
		if (this.alphas == null) {
			for (int y = height - 1; y >= 0; y--) {
				int head = y * width;
				int tail = (y + 1) * width;
				// Swaps from both ends toward the middle; with an odd width the middle pixel stays
				// in place.
				while (head < tail) {
					tail--;
					byte swap = pixels[head];
					pixels[head] = pixels[tail];
					pixels[tail] = swap;
					head++;
				}
			}
		} else {
			byte[] alphas = this.alphas;
			for (int y = height - 1; y >= 0; y--) {
				int head = y * width;
				int tail = (y + 1) * width;
				while (head < tail) {
					tail--;
					byte swap = pixels[head];
					pixels[head] = pixels[tail];
					pixels[tail] = swap;
					swap = alphas[head];
					alphas[head] = alphas[tail];
					alphas[tail] = swap;
					head++;
				}
			}
		}
		// Swapping the left offset with the right padding keeps the mirrored frame in the same
		// place within the canvas.
		int swap = offsetX;
		offsetX = rightPadding;
		rightPadding = swap;
	}

	final int getFullWidth() {
		return width + offsetX + rightPadding;
	}

	public SpriteFrame() {
	}

	/**
	 * Returns null when the archive has no data; otherwise only the first decoded frame is kept.
	 */
	static final SpriteFrame loadFirstFrameIndexed(Archive source, int file, int group) {
		byte[] data = source.getGroupFile(26225, group, file);
		if (data == null) {
			return null;
		} else {
			return decodeFrames(data)[0];
		}
	}

	/** Outlines opaque pixels with the given color. */
	final void replaceTransparentPixels(int outsideColor) {
		// The outline palette index is chosen the same way addShadow chooses its shadow index.
		int outsideIndex = -1;
		if (palette.length < 255) {
			for (int n = 0; n < palette.length; n++) {
				if (palette[n] == outsideColor) {
					outsideIndex = n;
					break;
				}
			}
			if (outsideIndex == -1) {
				outsideIndex = palette.length;
				int[] newPalette = new int[palette.length + 1];
				ArrayUtils.copyInts(palette, 0, newPalette, 0, palette.length);
				newPalette[outsideIndex] = outsideColor;
				palette = newPalette;
			}
		} else {
			int minDistance = Integer.MAX_VALUE;
			int red = (outsideColor >> 16) & 0xFF;
			int green = (outsideColor >> 8) & 0xFF;
			int blue = (outsideColor) & 0xFF;
			for (int n = 0; n < palette.length; n++) {
				int candidate = palette[n];
				int candidateRed = (candidate >> 16) & 0xFF;
				int candidateGreen = (candidate >> 8) & 0xFF;
				int candidateBlue = (candidate) & 0xFF;
				int redDistance = red - candidateRed;
				if (redDistance < 0) {
					redDistance = -redDistance;
				}
				int greenDistance = green - candidateGreen;
				if (greenDistance < 0) {
					greenDistance = -greenDistance;
				}
				int blueDistance = blue - candidateBlue;
				if (blueDistance < 0) {
					blueDistance = -blueDistance;
				}
				int distance = redDistance + greenDistance + blueDistance;
				if (distance < minDistance) {
					minDistance = distance;
					outsideIndex = n;
				}
			}
		}
		// Writes to a new array so every neighbour test reads the original pixels. A transparent
		// pixel takes the outline index when its left, upper, right or lower neighbour is opaque,
		// and the bounds checks stop edge pixels from reading outside the frame. For example, the
		// row [clear, solid, clear] becomes [outline, solid, outline].
		int index = 0;
		byte[] newPixels = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int paletteIndex = pixels[index] & 0xFF;
				if (palette[paletteIndex] == 0) {
					if (x > 0 && palette[pixels[index - 1] & 0xFF] != 0) {
						paletteIndex = outsideIndex;
					} else if (y > 0 && palette[pixels[index - width] & 0xFF] != 0) {
						paletteIndex = outsideIndex;
					} else if (x < width - 1 && palette[pixels[index + 1] & 0xFF] != 0) {
						paletteIndex = outsideIndex;
					} else if (y < height - 1 && palette[pixels[index + width] & 0xFF] != 0) {
						paletteIndex = outsideIndex;
					}
				}
				newPixels[index++] = (byte) paletteIndex;
			}
		}
		this.pixels = newPixels;
	}

	/**
	 * Grows the stored area by up to maxPadding on each side, taking the space from the margins
	 * but never going past the canvas. For example, offsetX 3 with maxPadding 5 gives left 3, and
	 * offsetX becomes 0.
	 */
	final void expandCanvas(int maxPadding) {
		int fullWidth = getFullWidth();
		int fullHeight = getFullHeight();
		if (width != fullWidth || height != fullHeight) {
			int left = maxPadding;
			if (left > offsetX) {
				left = offsetX;
			}
			int right = maxPadding;
			// fullWidth - offsetX - width equals rightPadding, so right ends up as the smaller of
			// maxPadding and rightPadding.
			if (right + offsetX + width > fullWidth) {
				right = fullWidth - offsetX - width;
			}
			int top = maxPadding;
			if (top > offsetY) {
				top = offsetY;
			}
			int bottom = maxPadding;
			if (bottom + offsetY + height > fullHeight) {
				bottom = fullHeight - offsetY - height;
			}
			int newWidth = width + left + right;
			int newHeight = height + top + bottom;
			// Added cells stay 0, which is palette index 0 and zero alpha.
			byte[] newPixels = new byte[newWidth * newHeight];
			if (alphas == null) {
				for (int y = 0; y < height; y++) {
					int oldHead = y * width;
					int newHead = (y + top) * newWidth + left;
					for (int x = 0; x < width; x++) {
						newPixels[newHead++] = pixels[oldHead++];
					}
				}
			} else {
				byte[] newAlphas = new byte[newWidth * newHeight];
				for (int y = 0; y < height; y++) {
					int oldHead = y * width;
					int newHead = (y + top) * newWidth + left;
					for (int x = 0; x < width; x++) {
						newAlphas[newHead] = alphas[oldHead];
						newPixels[newHead++] = pixels[oldHead++];
					}
				}
				alphas = newAlphas;
			}
			// Each margin shrinks by what was added on its side, so the full width and height are
			// unchanged.
			offsetX -= left;
			offsetY -= top;
			rightPadding -= right;
			bottomPadding -= bottom;
			width = newWidth;
			height = newHeight;
			pixels = newPixels;
		}
	}

	/**
	 * Acts like expandCanvas with no padding limit: pixels are copied to their offsets in a
	 * canvas-sized array and every margin becomes zero.
	 */
	final void expandToFullSize() {
		int fullWidth = getFullWidth();
		int fullHeight = getFullHeight();
		if (width != fullWidth || height != fullHeight) {
			byte[] newPixels = new byte[fullWidth * fullHeight];
			if (alphas != null) {
				byte[] newAlphas = new byte[fullWidth * fullHeight];
				for (int y = 0; y < height; y++) {
					int oldHead = y * width;
					int newHead = (y + offsetY) * fullWidth + offsetX;
					for (int x = 0; x < width; x++) {
						newPixels[newHead] = pixels[oldHead];
						newAlphas[newHead++] = alphas[oldHead++];
					}
				}
				alphas = newAlphas;
			} else {
				for (int y = 0; y < height; y++) {
					int oldHead = y * width;
					int newHead = (y + offsetY) * fullWidth + offsetX;
					for (int x = 0; x < width; x++) {
						newPixels[newHead++] = pixels[oldHead++];
					}
				}
			}
			rightPadding = bottomPadding = offsetY = offsetX = 0;
			width = fullWidth;
			height = fullHeight;
			pixels = newPixels;
		}
	}

	/**
	 * Rotates clockwise: row x of the result is column x of the old image read bottom to top, so
	 * [a b; c d] becomes [c a; d b]. The margins rotate the same way, with the left margin
	 * becoming the top, the bottom becoming the left, the right becoming the bottom and the top
	 * becoming the right.
	 */
	final void rotate90() {
		byte[] newPixels = new byte[width * height];
		int index = 0;
		if (alphas == null) {
			for (int x = 0; x < width; x++) {
				for (int y = height - 1; y >= 0; y--) {
					newPixels[index++] = pixels[x + y * width];
				}
			}
			pixels = newPixels;
		} else {
			byte[] newAlphas = new byte[width * height];
			for (int x = 0; x < width; x++) {
				for (int y = height - 1; y >= 0; y--) {
					newPixels[index] = pixels[x + y * width];
					newAlphas[index++] = alphas[x + y * width];
				}
			}
			pixels = newPixels;
			alphas = newAlphas;
		}
		int swap = offsetY;
		offsetY = offsetX;
		offsetX = bottomPadding;
		bottomPadding = rightPadding;
		rightPadding = swap;
		swap = height;
		height = width;
		width = swap;
	}

	/**
	 * Returns null when the archive gives no data for id, and otherwise the first decoded frame.
	 */
	static final SpriteFrame loadFirstFrame(Archive source, int id) {
		byte[] data = source.getFile(-1, id);
		if (data == null) {
			return null;
		} else {
			return decodeFrames(data)[0];
		}
	}

	static final SpriteFrame[] loadFramesIndexed(Archive source, int file, int group) {
		byte[] data = source.getGroupFile(26225, group, file);
		if (data == null) {
			return null;
		} else {
			return decodeFrames(data);
		}
	}

	/**
	 * Returns a canvas-sized array in which margin cells stay 0, meaning fully transparent.
	 */
	final int[] toArgbPixels() {
		int fullWidth = getFullWidth();
		int fullHeight = getFullHeight();
		int[] argb = new int[fullWidth * fullHeight];
		if (alphas != null) {
			for (int y = 0; y < height; y++) {
				int oldHead = y * width;
				int newHead = offsetX + (y + offsetY) * fullWidth;
				for (int x = 0; x < width; x++) {
					// The sign bits from promoting the alpha byte are shifted out, so alpha -1
					// gives 0xFF000000, OR-ed with the 24-bit palette colour.
					argb[newHead++] = (alphas[oldHead] << 24) | palette[pixels[oldHead] & 255];
					oldHead++;
				}
			}
		} else {
			for (int y = 0; y < height; y++) {
				int oldHead = y * width;
				int newHead = offsetX + (y + offsetY) * fullWidth;
				for (int x = 0; x < width; x++) {
					int color = palette[pixels[oldHead++] & 255];
					// With no alpha plane, colour 0 becomes fully transparent and any other colour
					// becomes fully opaque.
					if (color != 0) {
						argb[newHead++] = 0xff000000 | color;
					} else {
						argb[newHead++] = 0;
					}
				}
			}
		}
		return argb;
	}

	/**
	 * Loads and decodes all frames of a single file.
	 */
	static final SpriteFrame[] loadFrames(Archive source, int id) {
		byte[] data = source.getFile(-1, id);
		if (data == null) {
			return null;
		} else {
			return decodeFrames(data);
		}
	}

	/**
	 * The trailer is read backwards from the end of the data. The last two bytes hold the frame
	 * count. The 7 + 8*count bytes ending there hold the canvas width and height, the palette size
	 * minus one, and then arrays of count shorts for offsetX, offsetY, width and height. The
	 * palette's three-byte colours sit just before the trailer, and pixel data starts at offset 0.
	 * For example, one frame gives a 15-byte trailer.
	 */
	private static final SpriteFrame[] decodeFrames(byte[] data) {
		Buffer reader = new Buffer(data);
		reader.position = data.length - 2;
		int frameCount = reader.readUnsignedShort(-1978450544);
		// The long arithmetic keeps the size check from overflowing before it is compared with the
		// data length.
		if (frameCount < 0 || (long) frameCount * 8L + 7L > data.length) {
			throw new IllegalArgumentException();
		}
		SpriteFrame[] frames = new SpriteFrame[frameCount];
		for (int n = 0; n < frameCount; n++) {
			frames[n] = new SpriteFrame();
		}
		reader.position = data.length - 7 - frameCount * 8;
		int canvasWidth = reader.readUnsignedShort(-1978450544);
		int canvasHeight = reader.readUnsignedShort(-1978450544);
		// The palette size ranges from 1 to 256, and index 0 is not stored.
		int paletteLength = (reader.readByte(113) & 255) + 1;
		for (int n = 0; n < frameCount; n++) {
			frames[n].offsetX = reader.readUnsignedShort(-1978450544);
		}
		for (int n = 0; n < frameCount; n++) {
			frames[n].offsetY = reader.readUnsignedShort(-1978450544);
		}
		for (int n = 0; n < frameCount; n++) {
			frames[n].width = reader.readUnsignedShort(-1978450544);
		}
		for (int n = 0; n < frameCount; n++) {
			frames[n].height = reader.readUnsignedShort(-1978450544);
		}
		for (int n = 0; n < frameCount; n++) {
			SpriteFrame frame = frames[n];
			// The right and bottom margins are whatever is left of the canvas after the offset and
			// the size.
			frame.rightPadding = canvasWidth - frame.width - frame.offsetX;
			frame.bottomPadding = canvasHeight - frame.height - frame.offsetY;
		}
		// Rejects a palette that would have to start before the beginning of the data.
		if (data.length - 7 - frameCount * 8 - (paletteLength - 1) * 3 < 0) {
			throw new IllegalArgumentException();
		}
		reader.position = data.length - 7 - frameCount * 8 - (paletteLength - 1) * 3;
		int[] palette = new int[paletteLength];
		// Index 0 stays colour 0, the transparent entry. A stored colour of 0 is changed to 1 so
		// it still draws and is never taken as transparent.
		for (int n = 1; n < paletteLength; n++) {
			palette[n] = reader.readMedium((byte) -85);
			if (palette[n] == 0) {
				palette[n] = 1;
			}
		}
		for (int n = 0; n < frameCount; n++) {
			frames[n].palette = palette;
		}
		// Pixel data is read sequentially from the start, one frame after another.
		reader.position = 0;
		for (int n = 0; n < frameCount; n++) {
			SpriteFrame frame = frames[n];
			if (frame.width < 0 || frame.height < 0 || (long) frame.width * frame.height > data.length) {
				throw new IllegalArgumentException();
			}
			int pixelCount = frame.width * frame.height;
			frame.pixels = new byte[pixelCount];
			// Bit 0 of the flags means values are stored column by column, each column top to
			// bottom. Bit 1 means an alpha plane follows the indices in the same order.
			int flags = reader.readByte(121);
			if ((flags & 2) == 0) {
				if ((flags & 1) == 0) {
					for (int i = 0; i < pixelCount; i++) {
						frame.pixels[i] = reader.readByte(111);
					}
				} else {
					for (int x = 0; x < frame.width; x++) {
						for (int y = 0; y < frame.height; y++) {
							frame.pixels[x + y * frame.width] = reader.readByte(73);
						}
					}
				}
			} else {
				int translucent = 0;
				frame.alphas = new byte[pixelCount];
				if ((flags & 1) == 0) {
					for (int i = 0; i < pixelCount; i++) {
						frame.pixels[i] = reader.readByte(74);
					}
					for (int i = 0; i < pixelCount; i++) {
						frame.alphas[i] = reader.readByte(65);
						// translucent stays 0 only when every alpha byte is -1, that is fully
						// opaque.
						translucent |= frame.alphas[i] == -1 ? 0 : 1;
					}
				} else {
					for (int x = 0; x < frame.width; x++) {
						for (int y = 0; y < frame.height; y++) {
							frame.pixels[x + y * frame.width] = reader.readByte(43);
						}
					}
					for (int x = 0; x < frame.width; x++) {
						for (int y = 0; y < frame.height; y++) {
							frame.alphas[x + y * frame.width] = reader.readByte(126);
							translucent |= frame.alphas[x + y * frame.width] == -1 ? 0 : 1;
						}
					}
				}
				// The alpha plane is then dropped, so the other methods take their no-alpha
				// branches.
				if (translucent == 0) {
					frame.alphas = null;
				}
			}
		}
		return frames;
	}

	final int getFullHeight() {
		return height + offsetY + bottomPadding;
	}

	/**
	 * Swaps row y with row height-1-y across the top half; with an odd height the middle row
	 * stays. x counts from -width up to 0 only to make width swaps.
	 */
	final void flipVertical() {
		byte[] pixels = this.pixels;
		if (this.alphas == null) {
			for (int y = (height >> 1) - 1; y >= 0; y--) {
				int head0 = y * width;
				int head1 = (height - y - 1) * width;
				for (int x = -width; x < 0; x++) {
					byte swap = pixels[head0];
					pixels[head0] = pixels[head1];
					pixels[head1] = swap;
					head0++;
					head1++;
				}
			}
		} else {
			byte[] alphas = this.alphas;
			for (int y = (height >> 1) - 1; y >= 0; y--) {
				int head0 = y * width;
				int head1 = (height - y - 1) * width;
				for (int x = -width; x < 0; x++) {
					byte swap = pixels[head0];
					pixels[head0] = pixels[head1];
					pixels[head1] = swap;
					swap = alphas[head0];
					alphas[head0] = alphas[head1];
					alphas[head1] = swap;
					head0++;
					head1++;
				}
			}
		}
		// Swapping the top offset with the bottom padding keeps the flipped frame in the same
		// place within the canvas.
		int swap = offsetY;
		offsetY = bottomPadding;
		bottomPadding = swap;
	}
}
