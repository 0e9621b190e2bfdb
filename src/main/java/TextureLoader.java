/**
 * Creates textures for a GL state in its constructor, chosen by whether the state supports 3D
 * textures. Without that support it builds two arrays of sixteen 128x128 2D textures, each from
 * its pattern at a 32768-byte step per index. With it, two inflated patterns become texture
 * regions, and a blend texture is added only when an extension check passes and a load into it
 * succeeds. A failed load releases the blend texture and leaves it null, and the source region is
 * released after the attempt. Runtime failures are rethrown wrapped with a message from the static
 * string table.
 */
final class TextureLoader {
	
	Texture2D[] layers;
	TextureRegion texture = null;
	TextureRegion lowResTexture = null;
	Texture2D[] mipTextures = null;
	boolean uses3DTexture;
	TextureRegion blendTexture;
	private static final String[] encodedStrings = new String[] { xorToString(toXorBuffer("")), xorToString(toXorBuffer("")), xorToString(toXorBuffer("")) };

	TextureLoader(GLState ctx) {
		this.layers = null;
		this.blendTexture = null;

		try {
			this.uses3DTexture = ctx.supportsTexture3D;
			GLSetup.configureContext(ctx, true);

			TextureRegion texSrc;

			if (!this.uses3DTexture) {
				this.layers = new Texture2D[16];

				for (int layer = 0; ~layer > -1 - this.layers.length; layer++) {
					byte[] data = ArrayFactory.create(layer * 32768, (byte) -124, TextureData.pattern, 128 * 256);
					this.layers[layer] = new Texture2D(ctx, 3553, 6410, 128, 128, true, data, 6410, false);
				}

				this.mipTextures = new Texture2D[16];

				for (int i = 0; ~i > -1 - this.mipTextures.length; i++) {
					byte[] data = ArrayFactory.create(2 * (i * 128 * 128), (byte) 88, DataTable.pattern, 16384 * 2);
					this.mipTextures[i] = new Texture2D(ctx, 3553, 6410, 128, 128, true, data, 6410, false);
				}
			} else {
				byte[] data = CompressedData.inflate(false, 126, TextureData.pattern);

				this.texture = new TextureRegion(ctx, 6410, 128, 128, 16, data, 6410);
				
				data = CompressedData.inflate(false, 120, DataTable.pattern);

				this.lowResTexture = new TextureRegion(ctx, 6410, 128, 128, 16, data, 6410);

				ExtensionSupport extSupport = ctx.extensions;

				if (!extSupport.isAvailable((byte) -121)) {
					return;
				}

				data = CompressedData.inflate(false, 120, ResourceConstants.pattern);
				this.blendTexture = new TextureRegion(ctx, 6408, 128, 128, 16);
				texSrc = new TextureRegion(ctx, 6409, 128, 128, 16, data, 6409);

				if (extSupport.tryLoad(texSrc, 75, this.blendTexture, 2.0F)) {
					this.blendTexture.setFilter(9984);
				} else {
					/* If the load failed, release the blend texture and drop it. */
					this.blendTexture.release(-122);
					this.blendTexture = null;
				}

				texSrc.release(-125);
			}
		} catch (RuntimeException err) {
			StringBuffer sb = new StringBuffer(TextureLoader.encodedStrings[1]);

			char c;

			if (ctx != null) {
				sb.append(TextureLoader.encodedStrings[0]);
				c = ')';
			} else {
				sb.append(TextureLoader.encodedStrings[2]);
				c = ')';
			}

			throw ErrorWrapper.wrap(err, sb.append(c).toString());
		}
	}

	private static char[] toXorBuffer(String plainTextInput) {
		char[] xorBuffer = plainTextInput.toCharArray();
		if (xorBuffer.length == 1) {
			xorBuffer[0] = (char) (xorBuffer[0] ^ 98);
		}

		return xorBuffer;
	}

	private static String xorToString(char[] xorBuffer) {
		int count = xorBuffer.length;

		for (int index = 0; count > index; index++) {
			char currentChar = xorBuffer[index];

			char xorChar;
			switch (index % 5) {
			case 0:
				xorChar = 108;
				break;
			case 1:
				xorChar = 95;
				break;
			case 2:
				xorChar = 30;
				break;
			case 3:
				xorChar = 113;
				break;
			default:
				xorChar = 98;
			}

			xorBuffer[index] = (char) (currentChar ^ xorChar);
		}

		return new String(xorBuffer).intern();
	}
}
