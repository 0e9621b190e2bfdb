/*
 * Creates a volume texture on the device and fills it from packed bytes in the constructor,
 * copying through a locked box. The copy is done in one pass, per slice or per row, depending on
 * whether the locked pitches match the packed layout. The texture is only handed out through
 * getVolumeTexture with -1828, and release passes this object to the renderer.
 */
import jagdx.IDirect3DBaseTexture;
import jagdx.IDirect3DVolumeTexture;
import jagdx.PixelBuffer;
import jagdx.hia;

final class VolumeTextureUpload extends BaseTexture implements Renderable {
	public final void release(int check) {
		try {
			renderer.releaseResource(2, this);
			if (check < 108)
				getVolumeTexture(-31);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	public final void refresh(boolean filtered, RenderParams params) {
		try {
			super.refresh(filtered, params);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	final IDirect3DBaseTexture getVolumeTexture(int check) {
		try {
			if (check != -1828)
				return null;
			return volumeTexture;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	VolumeTextureUpload(DeviceContext dx, MemoryPool pool, int width, int height,
			int depth, byte[] data) {
		super(dx, pool, ResourceKind.VOLUME, false, depth * width * height);
		try {
			this.depth = depth;
			this.height = height;
			this.width = width;
			volumeTexture = renderer.device.a(width, height, depth, 1, 0,
					DeviceContext.getD3DFormat(pool, -14130, this.kind), 1);
			PixelBuffer buffer = renderer.pixelBuffer;
			int result = volumeTexture.LockBox(0, 0, 0, 0, width, height, depth, 0,
					buffer);
			// The copy and the unlock run only when hia.a accepts the lock result; otherwise the
			// texture stays unfilled.
			if (hia.a(result, (byte) -123)) {
				int rowBytes = this.width * pool.pixelSize;
				int sliceBytes = this.height * rowBytes;
				int slicePitch = buffer.getSlicePitch();
				// Example: width 4, pixel size 4 and height 4 give 16-byte rows and 64-byte
				// slices. A slice pitch of 64 allows one copy of depth×64 bytes. A row pitch of 16
				// with a slice pitch of 128 copies slice k from offset k×64 to offset k×128.
				// Otherwise, row r of slice s goes to s×slicePitch + r×rowPitch.
				if (sliceBytes == slicePitch)
					buffer.a(data, 0, 0, this.depth * this.height * rowBytes);
				else {
					int rowPitch = buffer.getRowPitch();
					if (rowPitch == rowBytes)
						for (int slice = 0; slice < this.depth; slice++)
							buffer.a(data, slice * sliceBytes, slice * slicePitch,
									sliceBytes);
					else {
						for (int slice = 0; slice < this.depth; slice++) {
							for (int row = 0; row < this.height; row++) {
								int source = rowBytes * row + slice * sliceBytes;
								int target = slicePitch * slice + rowPitch * row;
								buffer.a(data, source, target, rowBytes);
							}
						}
					}
				}
				volumeTexture.UnlockBox(0);
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	private int width;
	private int height;
	private int depth;
	private IDirect3DVolumeTexture volumeTexture;
}
