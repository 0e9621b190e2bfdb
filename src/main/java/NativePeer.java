/**
 * Java-side peer of a native object identified by nativeid. Most methods unwrap the nativeid of
 * their arguments and pass them to private native methods, so arguments must really be
 * NativeModel, NativeBuffer or TerrainChunk instances or the casts throw. createChannel stays in
 * Java: it links a source model into one of ten NativeModel objects that the constructor allocates
 * in pairs. The worker field records the thread bound by bindThread and is cleared again by stop,
 * and finalize hands release to Finalizer while nativeid is non-zero.
 */
final class NativePeer implements NativeObject {

	private NativeModel leftRearBuffer;

	private NativeModel rightRearBuffer;

	private NativeModel leftBuffer;

	private NativeModel rightBuffer;

	/**
	 * Thread recorded by bindThread and set back to null by stop.
	 */
	Runnable worker;

	/**
	 * Handle that every native call receives first; zero counts as having no native object, as
	 * finalize checks.
	 */
	long nativeid;

	private NativeModel mainBuffer;

	private NativeModel auxBuffer;

	private NativeModel secondBuffer;
	
	private NativeModel centerBuffer;

	private NativeContext context;

	private NativeModel tempBuffer;

	private NativeModel spareBuffer;

	private final native void nativeWriteSamples(long peer, long channel,
			int samples[], long buffer);

	final void applyEffect(BaseRenderer renderer, int first, int second, int third,
			int fourth, int fifth, int sixth, int seventh) {
		nativeApplyEffect(nativeid, renderer, first, second, third, fourth, fifth, sixth,
				seventh);
	}

	final boolean checkState(ChannelBase channel, int first, int second,
			AbstractBuffer buffer, boolean flag, int third) {
		return nativeCheckState(nativeid,
				((NativeModel) channel).nativeid, first, second,
				((NativeBuffer) buffer).nativeid, flag, third);
	}

	private final native boolean nativeCheckState(long peer, long channel, int first,
			int second, long buffer, boolean flag, int third);

	final void playAt(MixTarget target, int first, int second) {
		nativePlayAt(nativeid, ((TerrainChunk) target).nativeid,
				first, second);
	}

	final boolean isActive(ChannelBase channel, int first, int second,
			AbstractBuffer buffer, boolean flag) {
		return nativeIsActive(nativeid,
				((NativeModel) channel).nativeid, first, second,
				((NativeBuffer) buffer).nativeid, flag);
	}

	/**
	 * Types 1 to 5 each pick a fixed result and partner pair allocated in the constructor, so
	 * repeated calls with the same type reuse and relink the same result object. Any other type, 0
	 * included, gets a fresh model that serves as both result and partner. The flag passed to
	 * linkNodes is true for every type except 0.
	 */
	final ChannelBase createChannel(NativeModel source, byte type,
			int value, boolean flag) {
		NativeModel result;
		NativeModel partner;
		
		if (type == 1) {
			partner = leftBuffer;
			result = mainBuffer;
			source.linkNodes(result, partner, value, type != 0, flag);
		} else if (type == 2) {
			partner = secondBuffer;
			result = rightRearBuffer;
			source.linkNodes(result, partner, value, type != 0, flag);
		} else if (type == 3) {
			partner = centerBuffer;
			result = auxBuffer;
			source.linkNodes(result, partner, value, type != 0, flag);
		} else if (type == 4) {
			partner = leftRearBuffer;
			result = spareBuffer;
			source.linkNodes(result, partner, value, type != 0, flag);
		} else if (type == 5) {
			partner = rightBuffer;
			result = tempBuffer;
			source.linkNodes(result, partner, value, type != 0, flag);
		} else {
			partner = new NativeModel(context);
			result = partner;
			source.linkNodes(result, partner, value, type != 0, flag);
		}
		// The result takes the source's vertices and bones references, so both models refer to the
		// same data after the call.
		result.vertices = source.vertices;
		result.bones = source.bones;
		return result;
	}

	private final native void nativeRelease(long peer);

	private final native void nativeProcessFrame(long peer,
			BaseRenderer renderer, int[] first, int[] second, int[] third,
			short[] shorts, int count);

	final void applyMask(MixTarget target, int first, int second, int third,
			int fourth, int fifth, int sixth, int seventh,
			boolean[][] mask) {
		nativeApplyMask(nativeid,
				((TerrainChunk) target).nativeid, first, second, third, fourth,
				fifth, sixth, seventh, mask);
	}

	/**
	 * Clears the worker reference before the native flush.
	 */
	final void stop() {
		worker = null;
		flush();
	}

	private final void releaseNative() {
		nativeRelease(nativeid);
	}

	private final native void nativePlayAt(long peer, long target, int first,
			int second);

	private final native void nativeInit(long peer, NativeContext context,
			int first, int second);

	/**
	 * Passes the muted flag straight to the native side for this peer.
	 */
	public final void w(boolean muted) {
		nativeSetMuted(nativeid, muted);
	}

	private final native void nativeApplyMask(long peer, long target, int first,
			int second, int third, int fourth, int fifth, int sixth,
			int seventh, boolean[][] mask);

	private final native void nativeApplyEffect(long peer,
			BaseRenderer renderer, int first, int second, int third, int fourth,
			int fifth, int sixth, int seventh);

	/**
	 * Does nothing once nativeid is zero; otherwise it passes the peer to Finalizer.release.
	 */
	@Override
	protected final void finalize() {
		if (nativeid != 0L)
			Finalizer.release(this, (byte) 102);
	}

	final void mixBuffers(ChannelBase channel, ChannelBase otherChannel,
			int first, int second, int third, boolean flag) {
		nativeMixBuffers(nativeid,
				((NativeModel) channel).nativeid,
				((NativeModel) otherChannel).nativeid, first, second, third,
				flag);
	}

	private final native void nativeMixSamples(long peer, long channel,
			long buffer, int[] samples, int first, int second);

	private final native void nativeFillSamples(long peer, long channel,
			long buffer, int[] samples, int count);

	private final native void nativeMixBuffers(long peer, long channel,
			long otherChannel, int first, int second, int third,
			boolean flag);

	private final native void nativeWriteChunk(long peer, long target,
			int first, int second, int third);

	private final native void nativeFlush(long peer);

	final void fillSamples(ChannelBase channel, AbstractBuffer buffer,
			int[] samples, int count) {
		nativeFillSamples(nativeid,
				((NativeModel) channel).nativeid,
				((NativeBuffer) buffer).nativeid, samples, count);
	}

	final void writeSamples(ChannelBase channel, int[] samples,
			AbstractBuffer buffer) {
		nativeWriteSamples(nativeid,
				((NativeModel) channel).nativeid, samples,
				((NativeBuffer) buffer).nativeid);
	}

	private final native void nativeSetMuted(long peer, boolean muted);

	private void flush() {
		nativeFlush(nativeid);
	}

	/**
	 * Records the calling thread as worker, then makes the native release call for this peer.
	 */
	final void bindThread() {
		worker = Thread.currentThread();
		releaseNative();
	}

	final void mixSamples(ChannelBase channel, AbstractBuffer buffer,
			int[] samples, int first, int second) {
		nativeMixSamples(nativeid,
				((NativeModel) channel).nativeid,
				((NativeBuffer) buffer).nativeid, samples, first, second);
	}

	final void writeChunk(MixTarget target, int first, int second, int third) {
		nativeWriteChunk(nativeid,
				((TerrainChunk) target).nativeid, first, second, third);
	}

	private final native boolean nativeIsActive(long peer, long channel,
			int first, int second, long buffer, boolean flag);

	final void processFrame(BaseRenderer renderer, int[] first, int[] second,
			int[] third, short[] shorts, int count) {
		nativeProcessFrame(nativeid, renderer, first, second, third, shorts, count);
	}

	/**
	 * All ten models are created before nativeInit runs. Java code never assigns nativeid before
	 * that call, so it still holds the default 0 there.
	 */
	NativePeer(NativeContext nativeContext, int first, int second) {
		this.context = nativeContext;
		this.mainBuffer = new NativeModel(this.context);
		this.rightRearBuffer = new NativeModel(this.context);
		this.auxBuffer = new NativeModel(this.context);
		this.spareBuffer = new NativeModel(this.context);
		this.tempBuffer = new NativeModel(this.context);
		this.leftBuffer = new NativeModel(this.context);
		this.secondBuffer = new NativeModel(this.context);
		this.centerBuffer = new NativeModel(this.context);
		this.leftRearBuffer = new NativeModel(this.context);
		this.rightBuffer = new NativeModel(this.context);
		nativeInit(nativeid, nativeContext, first, second);
	}
}
