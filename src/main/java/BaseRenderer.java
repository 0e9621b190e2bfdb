/*
 * Defines the drawing surface a toolkit backend implements. The 2-D fills and lines, clipping, and
 * image, source and font creation are abstract. All other members have bodies that do nothing or
 * return false, 0 or null. A backend overrides only what it supports, and the supports methods,
 * which all return false here, report which of those overrides it has. The Sampler given to the
 * constructor is kept in the sampler field for subclasses.
 */
import java.awt.Canvas;
import java.awt.Rectangle;

abstract class BaseRenderer {
    /**
     * Kept for subclasses; no method of this class reads it.
     */
    Sampler sampler;

    BaseRenderer(Sampler sampler) {
        this.sampler = sampler;
    }

    // Releases the toolkit.
    final void cleanup(int check) {
        // The check argument is ignored, and the release happens only in a subclass's dispose
        // override, since the default body is empty.
        dispose();
    }

    abstract void fillRect(int x, int y, int width, int height, int color, int mode);

    abstract void drawHorizontalLine(int x, int y, int length, int color, int mode);

    abstract void drawVerticalLine(int x, int y, int length, int color, int mode);

    /**
     * Mind the parameter order: y0 and x0 come first, then colour and mode, then x1 and y1.
     */
    abstract void drawLine(int y0, int x0, int color, int mode, int x1, int y1);

    abstract void drawDashedLine(int x0, int y0, int x1, int y1, int color, int mode, int lineWidth, int dashLength, int gapLength);

    abstract void K(int[] bounds);

    abstract void KA(int left, int top, int right, int bottom);

    // The 3-D members: only the native toolkit has them.
    int getDepth() {
        return 0;
    }

    void H(int x, int y, int z, int[] screen) {
    }

    int[] Y() {
        return null;
    }

    void DA(int x, int y, int width, int height) {
    }

    void ya() {
    }

    void xa(float value) {
    }

    void ZA(int mode, float first, float second, float third, float fourth, float fifth) {
    }

    boolean supportsDepthTest() {
        return false;
    }

    /**
     * Returns false here, so a backend without an override never reports itself ready.
     */
    boolean isReady() {
        return false;
    }

    boolean supportsBlend() {
        return false;
    }

    boolean supportsMipmaps() {
        return false;
    }

    boolean supportsFog() {
        return false;
    }

    /**
     * Abstract, like createRendererFromPixels, createSource and createFont, so even a minimal
     * backend must build images from sprite frames and from raw pixels.
     */
    abstract AbstractRenderer createFromSpec(SpriteFrame sprite, boolean isTexture);

    void setRegion(int x, int y, int width, int height) {
    }

    void copyState(RenderListener listener) {
    }

    boolean isActive() {
        return false;
    }

    /**
     * Returns null here; callers of these creation methods must handle null from a backend that
     * does not override them.
     */
    AbstractRenderer createRenderer(int indexCount, int depth, int mipLevel, int bytesPerPixel, boolean compressed) {
        return null;
    }

    abstract AbstractRenderer createRendererFromPixels(int[] pixels, int offset, int scanline, int width, int height, boolean copy);

    AbstractBuffer newState() {
        return null;
    }

    void drawPrimitive(int type, int vertexCount, int x, int y, int width, int height, MixSource source, int srcX, int srcY, int srcWidth, int srcHeight, int mode) {
    }

    void drawFrame(int x, int y, int width, int height, int color, int alpha) {
    }

    void drawMesh(int x1, int y1, int x2, int y2, int x3, int y3, MixSource compositeLayer, int textureX, int textureY) {
    }

    void flush() {
    }

    void unsupported(int mode) {
    }

    void drawQuad(int x, int y, int width, int height, int color, int alpha) {
    }

    boolean supportsTextures() {
        return false;
    }

    boolean supportsStencil() {
        return false;
    }

    /**
     * Declared to throw ShaderException even though the default body does nothing, so callers must
     * handle it for every backend.
     */
    void setClipRects(Rectangle[] clipRects, int count, int drawMode, int mode) throws ShaderException {
    }

    boolean supportsAnisotropy() {
        return false;
    }

    Info createInfo() {
        return null;
    }

    void attachCanvas(Canvas canvas, int width, int height) {
    }

    void updateCanvas(Canvas canvas, int width, int height) {
    }

    void drawBatch(RenderBatch batch, int mode) {
    }

    void submitBatch(RenderBatch batch) {
    }

    void detachCanvas(Canvas canvas) {
    }

    void getSize(int[] dimensions) {
    }

    void drawGrid(int cols, int rows, int vW, int vH, int baseX, int baseY, int rotation, int swapDims, int tileSize, int borderSize, int src, int blockType, int mode) {
    }

    void resetState() {
    }

    void dispose() {
    }

    Resource createResource(int flags) {
        return null;
    }

    /**
     * This getter, getDefaultState and newState all return null here, so matrix state is available
     * only from a backend that overrides them.
     */
    AbstractBuffer getCurrentState() {
        return null;
    }

    AbstractBuffer getDefaultState() {
        return null;
    }

    boolean supportsRenderTargets() {
        return false;
    }

    boolean supportsCompute() {
        return false;
    }

    boolean supportsComputeShaders() {
        return false;
    }

    boolean supportsRendering() {
        return false;
    }

    ColorState blendState(ColorState tint1, ColorState tint2, float blend, ColorState tint3) {
        return null;
    }

    void drawRange(int x, int y) throws ShaderException {
    }

    boolean supportsShaders() {
        return false;
    }

    void setState(AbstractBuffer state) {
    }

    int maxTextureUnits() {
        return 0;
    }

    void onSetup() {
    }

    RenderListener createBinding(AbstractRenderer image, Marker marker) {
        return null;
    }

    IndexBuffer createMesh(int sizeX, int sizeY, int[][] tileInfo, int[][] terrainData, int tileSize, int type, int chunksPerRow) {
        return null;
    }

    ChannelBase createVertexBuffer(ModelData model, int x, int stride, int mode, int texture) {
        return null;
    }

    Marker createTexture(int target, int index) {
        return null;
    }

    abstract MixSource createSource(int width, int height, int[] spanStarts, int[] spanLengths);

    RenderTileInstance createVertexSource(int format, int type, int count, int size, int limit, float scale) {
        return null;
    }

    ColorState createIndexBuffer(int y, int height, int flags, int indices, int vertices, int count1) {
        return null;
    }

    AbstractRenderer createImage(int width, int height) {
        return null;
    }

    AbstractRenderer createLine(int width, int height, boolean useStencil) {
        return null;
    }

    abstract FontRenderer createFont(GlyphMetrics glyphs, SpriteFrame[] frames, boolean masked);

    void setAlpha(boolean pendingFlag) {
    }

    void flushNothing() {
    }

    void drawQuads(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int color) {
    }

    /**
     * Returns 0 for every input here, so callers get a computed result only from an override;
     * orBits behaves the same way.
     */
    int clearBits(int value, int mask) {
        return 0;
    }

    void setColor(float r, float g, float b) {
    }

    void setAlpha2(boolean alpha) {
    }

    void setColorState(ColorState state) {
    }

    void flushAll() {
    }

    void setActiveResource(Resource resource) {
    }

    int orBits(int value, int bits) {
        return 0;
    }

    void drawFrameAt(int index, int x, int y, int width, int height, int color, int alpha) {
    }

    /**
     * Does nothing here, so a backend without an override drops the sources it is given.
     */
    void uploadVertices(int count, RenderTileInstance[] sources) {
    }
}
