/**
 * Builds and draws a screen-facing light sprite for a point light or for a directional (infinite)
 * one. computeAngles works out the distance, the on-screen radius, a texture size capped at 512
 * and the pitch and yaw, and clears the cached surface. isVisible then rebuilds the surface lazily
 * through prepare. Kind 0 samples a texture, kind 1 renders a lit sphere with ring and glow, and
 * kind 2 renders a loaded mesh. drawAt projects the position and draws the surface as a square.
 * The sphere model and textures are static, so all instances share them.
 */
final class LightHalo {

	/**
	 * Set by computeAngles: the rounded distance to the camera, at least 1, or 0x3fffffff for
	 * infinite lights.
	 */
	int	distance;
	private int	posX;
	private int	posY;
	private int	posZ;
	private int	angleX;
	private int	rotX;
	private int	rotY;
	private int	rotZ;
	private int	spinAngle;
	/**
	 * Side of the drawn square in pixels; below 8, computeAngles reports the halo as not drawable.
	 */
	private int	pixelRadius;
	private int	color;
	private AbstractRenderer surface;
	private int	scale;
	/**
	 * When true, posX, posY and posZ act as a direction, not a position.
	 */
	private boolean	infinite;
	private int	ownerId;
	/**
	 * Edge of the offscreen texture; it stays 0 until computeAngles chooses it.
	 */
	private int	size;
	private int	kind;
	/**
	 * Scratch array passed to K before offscreen drawing, whose four entries go back to KA
	 * afterwards; all instances share it.
	 */
	private static int[] viewport = new int[4];
	private static ChannelBase shadowModel;
	private static AbstractRenderer glowTexture;
	private static AbstractRenderer ringTexture;

	final void drawAt(BaseRenderer base, int i, int j, int width, int height, int i1, int j1,
			int cameraX, int cameraY, int cameraZ, int alpha) {
		if (surface == null)
			return;
		int[] screen = new int[3];
		// Subtraction binds before <<, so the camera-relative offset is shifted. X and Z are
		// shifted by 16 and negated, Y only by 15 and not negated, and the result is added to
		// where the default state places the origin.
		int posXPlus = -(posX - cameraX << 16);
		int posYPlus = posY - cameraY << 15;
		int posZPlus = -(posZ - cameraZ << 16);
		base.getDefaultState().transformPoint(0, 0, 0, screen);
		base.H(posXPlus + screen[0], posYPlus + screen[1], posZPlus + screen[2], screen);
		// Only a non-negative third component is drawn.
		if (screen[2] >= 0) {
			int xPlus = screen[0] - pixelRadius / 2;
			int yPlus = screen[1] - pixelRadius / 2;
			// The square is centred on the projected point and skipped unless it overlaps 0..width
			// by 0..height. Example: radius 16 at (100, 50) draws from (92, 42), while at (-10,
			// 50) it spans -18..-2 and is skipped. Alpha fills the top byte of the white tint, so
			// 128 gives 0x80ffffff.
			if (yPlus < height && (yPlus + pixelRadius) > 0 && xPlus < width
					&& (xPlus + pixelRadius) > 0)
				surface.drawQuadFlat(xPlus, yPlus, pixelRadius, pixelRadius, 0,
						0xffffff | (alpha << 24), 1);
		}
	}

	/**
	 * True when a surface already exists or prepare builds one; false leaves nothing for drawAt.
	 */
	final boolean isVisible(BaseRenderer base,
			LightHalo lightHalo) {
		if (surface == null && !prepare(base, lightHalo))
			return false;
		return true;
	}

	/**
	 * Kinds other than 0, 1 and 2 never get a surface. Kind 0 also fails when the provider rejects
	 * the owner id, and kind 2 fails when no mesh loads.
	 */
	private final boolean prepare(BaseRenderer base,
			LightHalo lightHalo) {
		if (surface == null) {
			if (kind == 0) {
				if (TextureRegistry.provider.isSupported(53, ownerId)) {
					int[] pixels = TextureRegistry.provider.sampleIntsAt(size, 0.7F, ownerId, 96,
							size, false);
					surface = base.createRendererFromPixels(pixels, 0, size,
							size, size, false);
				}
			} else if (kind == 2)
				drawSunRays(base, lightHalo);
			else if (kind == 1)
				drawHalo(base, lightHalo);
		}
		if (surface == null)
			return false;
		return true;
	}

	/**
	 * Renders the mesh for ownerId into a size×size area and keeps the result as surface. The
	 * light vector defaults to (0, 0, 256). With another halo, it is that halo's negated position
	 * when that halo is infinite, otherwise this position minus that halo's position. The vector
	 * is then turned by the negated angleX and rotY.
	 */
	private final void drawSunRays(BaseRenderer base,
			LightHalo lightHalo) {
		ModelData mesh = MeshLoader.load(MeshArchive.store, ownerId, -1,
				0);
		if (mesh == null)
			return;
		base.K(viewport);
		base.KA(0, 0, size, size);
		base.ya();
		base.fillRect(0, 0, size, size, 0, 0);
		int lightX = 0;
		int lightY = 0;
		int lightZ = 256;
		if (lightHalo != null) {
			if (lightHalo.infinite) {
				lightX = -lightHalo.posX;
				lightY = -lightHalo.posY;
				lightZ = -lightHalo.posZ;
			} else {
				lightX = posX - lightHalo.posX;
				lightY = posY - lightHalo.posY;
				lightZ = posZ - lightHalo.posZ;
			}
		}
		if (angleX != 0) {
			// The negated angle is masked into 0..16383. Products are shifted right by 14,
			// treating table entries as fixed point with 16384 as one.
			int angle = -angleX & 0x3fff;
			int sin = Trig.sine[angle];
			int cos = Trig.cosine[angle];
			int rotatedY = lightY * cos - lightZ * sin >> 14;
			lightZ = lightY * sin + lightZ * cos >> 14;
			lightY = rotatedY;
		}
		if (rotY != 0) {
			int angle = -rotY & 0x3fff;
			int sin = Trig.sine[angle];
			int cos = Trig.cosine[angle];
			int rotatedX = lightZ * sin + lightX * cos >> 14;
			lightZ = lightZ * cos - lightX * sin >> 14;
			lightX = rotatedX;
		}
		base.xa(1.0F);
		base.ZA(color, 1.0F, 1.0F, lightX, lightY, lightZ);
		mesh.rotate(spinAngle & 0x3fff, 17334, rotX & 0x3fff,
				rotZ & 0x3fff);
		ChannelBase model = base.createVertexBuffer(mesh, 2048, 0, 64,
				768);
		// Fits the larger of the two extents to the texture: an extent of 256 in a 64-pixel
		// texture gives zoom 1024·64/256 = 256.
		int width = model.RA() - model.V();
		int height = model.EA() - model.fa();
		int extent = width > height ? width : height;
		int zoom = 1024 * size / extent;
		// The values read from Y are passed back to DA, and those in viewport back to KA, only
		// after surface is created.
		int projection[] = base.Y();
		base.DA(size / 2, size / 2, zoom, zoom);
		base.setState(base.newState());
		AbstractBuffer matrix = base.getCurrentState();
		matrix.translate(0, 0, base.getDepth() - model.HA());
		model.draw(matrix, null, base.getDepth(), 1);
		surface = base.createRenderer(0, 0, size, size,
				true);
		surface.drawPixel(0, 0, 3);
		base.DA(projection[0], projection[1], projection[2], projection[3]);
		base.KA(viewport[0], viewport[1], viewport[2],
				viewport[3]);
	}

	/**
	 * Draws the shared sphere, lit in white from the other halo (that halo's position minus this
	 * one, or its negated direction if infinite), over a background of this colour. It then adds
	 * the ring texture tinted with the colour, creates surface, and only after that clears the
	 * area and draws the glow.
	 */
	private final void drawHalo(BaseRenderer base,
			LightHalo lightHalo) {
		// Both builders return at once when their shared objects already exist.
		buildShadowModel(base);
		buildTextures(base);
		base.K(viewport);
		base.KA(0, 0, size, size);
		base.ya();
		base.fillRect(0, 0, size, size, 0xff000000 | color,
				0);
		int lightX = 0;
		int lightY = 0;
		int lightZ = 256;
		if (lightHalo != null) {
			if (lightHalo.infinite) {
				lightX = -lightHalo.posX;
				lightY = -lightHalo.posY;
				lightZ = -lightHalo.posZ;
			} else {
				lightX = lightHalo.posX - posX;
				lightY = lightHalo.posY - posY;
				lightZ = lightHalo.posZ - posZ;
			}
		}
		if (angleX != 0) {
			// angleX and rotY were already masked to 0..16383 by computeAngles, so they index the
			// tables directly.
			int sin = Trig.sine[angleX];
			int cos = Trig.cosine[angleX];
			int rotatedY = lightY * cos - lightZ * sin >> 14;
			lightZ = lightY * sin + lightZ * cos >> 14;
			lightY = rotatedY;
		}
		if (rotY != 0) {
			int sin = Trig.sine[rotY];
			int cos = Trig.cosine[rotY];
			int rotatedX = lightZ * sin + lightX * cos >> 14;
			lightZ = lightZ * cos - lightX * sin >> 14;
			lightX = rotatedX;
		}
		ChannelBase model = shadowModel.copy((byte) 0, 51200,
				true);
		model.aa((short) 0, (short) ownerId);
		base.xa(1.0F);
		base.ZA(0xffffff, 1.0F, 1.0F, lightX, lightY, lightZ);
		// When a colour is set, the zoom shrinks to 13/16, the same fraction the ring uses below:
		// a zoom of 256 becomes 208.
		int zoom = 1024 * size / (model.RA() - model.V());
		if (color != 0)
			zoom = zoom * 13 / 16;
		int projection[] = base.Y();
		base.DA(size / 2, size / 2, zoom, zoom);
		base.setState(base.newState());
		AbstractBuffer matrix = base.newState();
		matrix.translate(0, 0, base.getDepth() - model.HA());
		model.draw(matrix, null, 1024, 1);
		// The ring is 13/16 of size and centred: size 64 gives a 52-pixel ring at offset 6.
		int ringSize = size * 13 / 16;
		int ringOffset = (size - ringSize) / 2;
		ringTexture.drawQuadFlat(ringOffset, ringOffset, ringSize, ringSize, 0, 0xff000000 | color, 1);
		surface = base.createRenderer(0, 0, size, size,
				true);
		base.ya();
		base.fillRect(0, 0, size, size, 0, 0);
		glowTexture.drawQuadFlat(0, 0, size, size, 1, 0, 0);
		surface.drawPixel(0, 0, 3);
		base.DA(projection[0], projection[1], projection[2], projection[3]);
		base.KA(viewport[0], viewport[1], viewport[2],
				viewport[3]);
	}

	/**
	 * Builds the sphere once: two poles (vertices 0 and 1, at y = ±128) plus 25 meridians of 23
	 * vertices each, 577 vertices within the capacity of 580. With table entries of 16384, the >>
	 * 21 product and the >> 7 cosine both give radius 128, matching the poles.
	 */
	private static final void buildShadowModel(BaseRenderer base) {
		if (shadowModel == null) {
			ModelData mesh = new ModelData(580, 1104, 1);
			mesh.addTextureMapping(-127, (short) 1024, (short) 0, (short) 0,
					(short) 0x7fff, (byte) 0, (byte) 0, (byte) 0,
					(short) 1024, (short) 1024);
			mesh.addVertex(0, 128, 0, (byte) -57);
			mesh.addVertex(0, -128, 0, (byte) -95);
			for (int i = 0; i <= 24; i++) {
				int longitude = i * 8192 / 24;
				int sinLongitude = Trig.sine[longitude];
				int cosLongitude = Trig.cosine[longitude];
				for (int i3 = 1; i3 < 24; i3++) {
					int latitude = i3 * 8192 / 24;
					int y = Trig.cosine[latitude] >> 7;
					mesh.addVertex(-(Trig.sine[latitude] * sinLongitude >> 21), y,
							Trig.sine[latitude] * cosLongitude >> 21, (byte) -49);
				}
				// Each meridian after the first, starting at vertex i·23 + 2, is stitched to the
				// previous one with one triangle to pole 0, 22 quads of two triangles and one
				// triangle to pole 1. That makes 46 faces, and 24 × 46 = 1104 fills the face
				// capacity exactly.
				if (i > 0) {
					int current = i * 23 + 2;
					int previous = current - 23;
					mesh.addTriangle(previous, current, (byte) 0, (byte) 0, (byte) 0,
							(short) 127, (byte) 0, 0, (short) 0);
					for (int i4 = 1; i4 < 23; i4++) {
						int nextPrevious = previous + 1;
						int nextCurrent = current + 1;
						mesh.addTriangle(nextPrevious, current, (byte) 0, (byte) 0, (byte) 0,
								(short) 127, (byte) 0, previous, (short) 0);
						mesh.addTriangle(nextCurrent, current, (byte) 0, (byte) 0, (byte) 0,
								(short) 127, (byte) 0, nextPrevious, (short) 0);
						previous = nextPrevious;
						current = nextCurrent;
					}
					mesh.addTriangle(previous, 1, (byte) 0, (byte) 0, (byte) 0,
							(short) 127, (byte) 0, current, (short) 0);
				}
			}
			mesh.usedVertexCount = mesh.vertexCount;
			mesh.vertexLabels = null;
			mesh.faceLabels = null;
			mesh.faceAlphas = null;
			shadowModel = base.createVertexBuffer(mesh, 51200, 33, 64,
					768);
		}
	}

	/**
	 * Builds the 128×128 glow and ring textures once, computing one 64×64 quadrant and mirroring
	 * each value into four symmetric pixels. Only glowTexture is tested, so after releaseResources
	 * both textures are rebuilt.
	 */
	private static final void buildTextures(BaseRenderer base) {
		if (glowTexture == null) {
			int[] glowPixels = new int[16384];
			int[] ringPixels = new int[16384];
			for (int j = 0; j < 64; j++) {
				int dy = 64 - j;
				int dySquared = dy * dy;
				int mirrorY = 128 - j - 1;
				int rowOffset = j * 128;
				int mirrorRowOffset = mirrorY * 128;
				for (int i2 = 0; i2 < 64; i2++) {
					int dx = 64 - i2;
					int dxSquared = dx * dx;
					int mirrorX = 128 - i2 - 1;
					// + binds before <<, so the whole sum of squares is shifted. The two steps
					// give 2·(256 − d²/16) clamped to 0..255. At distance 1 from (64, 64) the
					// result is 255, at 45 it is still 255 (260 clamped), and from 64 outward it
					// is 0.
					int intensity = 256 - (dxSquared + dySquared << 8) / 4096;
					intensity = intensity * 16 * 192 / 1536;
					if (intensity < 0)
						intensity = 0;
					else if (intensity > 255)
						intensity = 255;
					// Glow pixels are opaque with the intensity as red. Ring pixels are white,
					// with alpha rising from 0 at the centre (127 − 255/2) to 127 where the
					// intensity is 0.
					int alpha = 127 - (intensity / 2);
					alpha <<= 24;
					int red = intensity << 16;
					glowPixels[mirrorRowOffset + mirrorX] = 0xff000000 | red;
					glowPixels[mirrorRowOffset + i2] = 0xff000000 | red;
					glowPixels[rowOffset + mirrorX] = 0xff000000 | red;
					glowPixels[rowOffset + i2] = 0xff000000 | red;
					ringPixels[mirrorRowOffset + mirrorX] = alpha | 0xffffff;
					ringPixels[mirrorRowOffset + i2] = alpha | 0xffffff;
					ringPixels[rowOffset + mirrorX] = alpha | 0xffffff;
					ringPixels[rowOffset + i2] = alpha | 0xffffff;
				}
			}

			glowTexture = base.createRendererFromPixels(glowPixels, 0, 128, 128,
					128, false);
			ringTexture = base.createRendererFromPixels(ringPixels, 0, 128, 128,
					128, false);
		}
	}

	/**
	 * Clears surface on every path, so the next isVisible rebuilds it at the new size and angles.
	 * Returns false when the radius is under 8 pixels.
	 */
	final boolean computeAngles(int cameraX, int cameraY, int cameraZ, int l) {
		int dirZ;
		int dirY;
		int dirX;
		if (!infinite) {
			int dx = posX - cameraX;
			int dy = posY - cameraY;
			int dz = posZ - cameraZ;
			distance = (int) Math.sqrt(dx * dx + dy * dy + dz
					* dz);
			// A zero distance becomes 1 so the divisions cannot fail. The offset is then scaled to
			// length 256: (300, 0, 400) at distance 500 becomes (153, 0, 204).
			if (distance == 0)
				distance = 1;
			dx = (dx << 8) / distance;
			dy = (dy << 8) / distance;
			dz = (dz << 8) / distance;
			dirX = dx;
			dirY = dy;
			dirZ = dz;
		} else {
			distance = 0x3fffffff;
			dirX = posX;
			dirY = posY;
			dirZ = posZ;
		}
		// length is the magnitude of the direction times 256, about 65536 for a 256-long vector,
		// so the shifts by 16 keep the scale of 256. A magnitude of 0.5 or less forces the radius
		// to 0.
		int length = (int) (Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ) * 256D);
		if (length > 128) {
			dirX = (dirX << 16) / length;
			dirY = (dirY << 16) / length;
			dirZ = (dirZ << 16) / length;
			// Example: scale 200 and l 512 at distance 1000 give 200·512/1000 = 102 pixels.
			// Infinite lights divide by 1024 instead.
			pixelRadius = scale * l / (infinite ? 1024 : distance);
		} else
			pixelRadius = 0;
		if (pixelRadius < 8) {
			surface = null;
			return false;
		}
		// The texture size is rounded up by LocEntry.roundUpSize, clamped through SizeUtil when it
		// exceeds l, and capped at 512.
		int newSize = LocEntry.roundUpSize(pixelRadius, (byte) -119);
		if (newSize > l)
			newSize = SizeUtil.clampSize((byte) 10, l);
		if (newSize > 512)
			newSize = 512;
		if (newSize != size)
			size = newSize;
		// Converts radians at 8192/π units each, so a half turn is 8192 and the 0x3fff mask wraps
		// a full turn of 16384; dirY = 256 gives pitch 4096.
		int pitch = (int) (Math.asin(dirY / 256F) * 2607.5945876176133D);
		int yaw = (int) (Math.atan2(dirX, -dirZ) * 2607.5945876176133D);
		angleX = pitch & 0x3fff;
		rotY = yaw & 0x3fff;
		surface = null;
		return true;
	}

	/**
	 * size, pixelRadius, angleX and rotY stay 0 until computeAngles runs.
	 */
	LightHalo(int kind, int ownerId, int posX, int posY, int posZ, int scale, int color, boolean infinite,
			int rotZ, int rotX, int spinAngle) {
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		this.infinite = infinite;
		this.ownerId = ownerId;
		this.color = color;
		this.scale = scale;
		this.kind = kind;
		this.rotZ = rotZ;
		this.rotX = rotX;
		this.spinAngle = spinAngle;
	}

	/**
	 * Unlike releaseResources, this also drops ringTexture and the viewport scratch array.
	 */
	public static void releaseAll() {
		shadowModel = null;
		ringTexture = null;
		glowTexture = null;
		viewport = null;
	}

	/**
	 * Drops only the sphere model and the glow texture; buildTextures checks glowTexture alone, so
	 * both textures are rebuilt by the next kind-1 build.
	 */
	static final void releaseResources() {
		shadowModel = null;
		glowTexture = null;
	}
}
