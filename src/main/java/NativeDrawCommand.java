/**
 * Forwards draw requests to two native methods. The context id is captured once at construction,
 * while the renderer and render-target native ids are read again on every call and passed ahead of
 * the caller's eight arguments, in the same order.
 */
final class NativeDrawCommand implements RenderListener {

	private final native void X(long context, long d3dMeshContext, long srcBuffer,
			int startVertex, int numVertices, int startIndex,
			int numIndices, int baseVertex, int numPrimitives, boolean enabled,
			boolean flag);

	private final native void Z(long context, long d3dMeshContext, long srcBuffer,
			int startVertex, int numVertices, int startIndex,
			int numIndices, int baseVertex, int numPrimitives, boolean enabled,
			boolean flag);

	NativeDrawCommand(NativeContext context, NativeRenderer renderer, NativeRenderTarget target) {
		contextId = 0L;
		this.renderer = renderer;
		this.target = target;
		contextId = context.nativeid;
	}

	public final void drawRange(int startVertex, int endVertex, int numVertices,
			int length, int texture2, int primitiveType, boolean enabled,
			boolean flag) {
		// X receives its arguments by position. The parameter names differ between the two
		// methods, but that does not change which value lands in which slot.
		X(contextId, renderer.nativeid, target.nativeid, startVertex, endVertex, numVertices, length,
				texture2, primitiveType, enabled, flag);
	}

	public final void drawRangeIndexed(int startVertex, int startIndex,
			int numVertices, int numIndices, int contextIndex, int textureId,
			boolean enabled, boolean flag) {
		// Same pass-through as drawRange, but aimed at the native method Z.
		Z(contextId, renderer.nativeid, target.nativeid, startVertex, startIndex, numVertices, numIndices,
				contextIndex, textureId, enabled, flag);
	}

	private long contextId;

	NativeRenderer renderer;

	NativeRenderTarget target;
}
