/*
 * Bridges the renderer interface to native code. The constructor loads a library, starts native
 * support, creates per-thread NativePeer contexts and optionally binds a canvas. Drawing calls
 * then either go straight to native methods or stage data in static arrays before handing them to
 * the calling thread's peer. AWT canvases map to NativeCanvasPeer objects cached by hash code, and
 * at most one is bound at a time; clip and size calls need that binding. Resources made by
 * createResource are queued so that renderQueue can refresh them and dispose can release them.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;

final class NativeContext extends BaseRenderer implements NativeObject {
   /**
    * Holds every MapData made by createResource; renderQueue refreshes them and dispose disposes
    * them in queue order.
    */
   private DrawQueue queue = new DrawQueue();
   /**
    * Passed with limit to each NativePeer that createContexts builds; resize overwrites both with
    * the same value before rebuilding.
    */
   private int cacheSize = 4096;
   private int limit = 4096;
   /**
    * Peer of the canvas bound by bindCanvas, or null when none is bound; setClipRects, drawRange,
    * getSize and refreshBinding depend on it.
    */
   private NativeCanvasPeer canvasBinding;
   /**
    * The size works out to 24573, which is 3 × 8191, so it fits exactly three ints for each of the
    * 8191 entries the parallel arrays below can hold.
    */
   private static int[] pool = new int[Math.max(Math.max(104, 20), 24573)];
   private static float[] floatBuf = new float[20];
   /**
    * vertexCache, vertexIndices and sharedInts all alias pool, so fillBatchArrays and
    * uploadVertices overwrite the same storage. Being static, it is shared by every instance.
    */
   private static int[] vertexCache = pool;
   private static int[] spanData = new int[8191];
   private static short[] shortBuf = new short[8191];
   private static byte[] flags = new byte[8191];
   private static int[] vertexData = new int[8191];
   private static int[] vertexIndices = pool;
   /**
    * Aliases floatBuf, so uploadVertices can fill at most 20 weights per call.
    */
   private static float[] weights = floatBuf;
   static int[] sharedInts = pool;
   static int[] scratch = new int[6];
   private AbstractBuffer defaultState;
   private AbstractBuffer currentState;
   private CanvasBindingCache canvasBindings;
   private NativePeer[] contexts;
   int contextCount;
   /**
    * Last resource given to setActiveResource; passed into every terrain chunk, model, source and
    * font this class creates.
    */
   private MapData mapData;
   long nativeid = 0L;
   /**
    * Makes dispose run its teardown only once.
    */
   private boolean disposed = false;
   /**
    * True only between a successful InitHook.run in the constructor and the matching
    * DisposeHook.run in dispose.
    */
   private boolean initialized;

   /**
    * Each entry is built once at class load by toXorChars then xorDecode. Index 0 names the
    * library to load, 1 and 4 are exception messages, 2 and 3 drive the reflective canvas call, 5
    * and 6 feed createInfo, and 7 is the no-canvas message.
    */
   private static final String[] strings = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
   };

   /**
    * Setup order matters: the library must load and native support start before any native call,
    * and the peer contexts exist before bindContext(0). A null canvas leaves the context built
    * with no canvas bound.
    */
   public NativeContext(Canvas canvas, Sampler sampler, int width, int height) {
      super(sampler);
      this.canvasBindings = new CanvasBindingCache(4);
      this.initialized = false;

      try {
         if (!LibraryLoader.load(strings[0], (byte)-105)) {
            // Stops construction before any native method is called when the library could not be
            // loaded.
            throw new RuntimeException("");
         }

         NativeSupport.startup((byte)-122);
         this.MA(this.sampler, 0, 0);
         InitHook.run(-123, true, false);
         // Set only after InitHook succeeds, so dispose runs DisposeHook only when the matching
         // init ran.
         this.initialized = true;
         this.defaultState = new NativeBuffer();
         // Both states are NativeBuffer instances because setState casts its argument to
         // NativeBuffer.
         this.setState(new NativeBuffer());
         this.createContexts(1);
         this.bindContext(0);
         if (canvas == null) {
            return;
         }

         this.attachCanvas(canvas, width, height);
         this.bindCanvas(canvas);
      } catch (Throwable failure) {
         this.cleanup(1);
         throw new RuntimeException();
      }
   }

   @Override
   boolean supportsDepthTest() {
      return false;
   }

   @Override
   boolean isReady() {
      return true;
   }

   @Override
   boolean supportsBlend() {
      return false;
   }

   @Override
   boolean supportsMipmaps() {
      return true;
   }

   @Override
   boolean supportsFog() {
      return false;
   }

   @Override
   AbstractRenderer createFromSpec(SpriteFrame sprite, boolean isTexture) {
      // Passes the sprite width as both width and scanline, so pixel rows are assumed tightly
      // packed from offset 0.
      AbstractRenderer renderer = new NativeRenderer(
         this, sprite.palette, sprite.pixels, sprite.alphas, 0, sprite.width, sprite.width, sprite.height
      );
      renderer.setPadding(sprite.offsetX, sprite.offsetY, sprite.rightPadding, sprite.bottomPadding);
      return renderer;
   }

   private Object createHandle() {
      return new NativeResource(this);
   }

   @Override
   void setRegion(int x, int y, int width, int height) {
   }

   @Override
   void copyState(RenderListener listener) {
      // The listener must be a NativeDrawCommand, as built by createBinding; any other type throws
      // ClassCastException.
      NativeDrawCommand command = (NativeDrawCommand)listener;
      this.n(command.renderer.nativeid, command.target.nativeid);
   }

   @Override
   boolean isActive() {
      return true;
   }

   @Override
   AbstractRenderer createRenderer(int indexCount, int depth, int mipLevel, int bytesPerPixel, boolean compressed) {
      return new NativeRenderer(this, indexCount, depth, mipLevel, bytesPerPixel, !compressed);
   }

   @Override
   AbstractRenderer createRendererFromPixels(int[] pixels, int offset, int scanline, int width, int height, boolean copy) {
      return new NativeRenderer(this, pixels, offset, scanline, width, height, false);
   }

   @Override
   AbstractBuffer newState() {
      return new NativeBuffer();
   }

   @Override
   void drawPrimitive(
              int type,
              int vertexCount,
              int x,
              int y,
              int width,
              int height,
              MixSource source,
              int srcX,
              int srcY,
              int srcWidth,
              int srcHeight,
              int mode
   ) {
   }

   @Override
   void drawFrame(int x, int y, int width, int height, int color, int alpha) {
      // Top and bottom rows span the full width, while the side columns start at y + 1 and are
      // height - 2 long so corners are not drawn twice. For x=10, y=20, width=5, height=4: rows at
      // y=20 and y=23, and columns at x=10 and x=14 cover y=21 to 22.
      this.drawHorizontalLine(x, y, width, color, alpha);
      this.drawHorizontalLine(x, y + height - 1, width, color, alpha);
      this.drawVerticalLine(x, y + 1, height - 2, color, alpha);
      this.drawVerticalLine(x + width - 1, y + 1, height - 2, color, alpha);
   }

   @Override
   void drawMesh(
              int x1, int y1, int x2, int y2, int x3, int y3, MixSource compositeLayer, int textureX, int textureY
   ) {
      this.Z(x1, y1, x2, y2, x3, y3, compositeLayer, textureX, textureY);
   }

   @Override
   void flush() {
   }

   @Override
   void unsupported(int mode) {
      throw new IllegalStateException();
   }

   @Override
   void drawQuad(int x, int y, int width, int height, int color, int alpha) {
      this.wa(x, y, width, height, color, alpha);
   }

   @Override
   boolean supportsTextures() {
      return true;
   }

   @Override
   boolean supportsStencil() {
      return true;
   }

   @Override
   void setClipRects(Rectangle[] clipRects, int count, int drawMode, int mode) throws ShaderException {
      // Clipping is applied through the bound canvas peer, so a canvas must be bound first.
      if (this.canvasBinding == null) {
         throw new IllegalStateException(strings[7]);
      } else {
         this.canvasBinding.paintRects(clipRects, count, drawMode, mode);
      }
   }

   @Override
   boolean supportsAnisotropy() {
      return false;
   }

   @Override
   Info createInfo() {
      return new Info(0, strings[6], 1, strings[5], 0L);
   }

   @Override
   void attachCanvas(Canvas canvas, int width, int height) {
      // Peers are looked up by canvas.hashCode(), so two canvases with equal hash codes share one
      // slot.
      NativeCanvasPeer peer = (NativeCanvasPeer)this.canvasBindings.get(canvas.hashCode(), (byte)-58);
      if (peer == null) {
         try {
            // Reflectively calls a one-boolean method with true on the canvas; any failure, such
            // as the method being absent, is ignored and the peer is still created.
            Class.forName(strings[2])
               .getMethod(strings[3], boolean.class)
               .invoke(canvas, Boolean.TRUE);
         } catch (Exception ignored) {
         }

         this.canvasBindings.put(new NativeCanvasPeer(this, canvas, width, height), canvas.hashCode(), (byte)55);
      } else if (peer.width != width || peer.height != height) {
         peer.reshape(canvas, width, height);
      }
   }

   @Override
   void updateCanvas(Canvas canvas, int width, int height) {
      NativeCanvasPeer peer = (NativeCanvasPeer)this.canvasBindings.get(canvas.hashCode(), (byte)-56);
      if (peer != null) {
         peer.reshape(canvas, width, height);
      }
      // Rebinding refreshes the native side with the reshaped peer, but only when this canvas is
      // the one currently bound.
      if (canvas != null && this.canvasBinding != null && canvas == this.canvasBinding.canvas) {
         this.bindCanvas(canvas);
      }
   }

   @Override
   void drawBatch(RenderBatch batch, int mode) {
      // Stages entries without the flag array and hands the staged arrays plus the entry count to
      // the calling thread's peer.
      this.fillBatchArrays(batch, false);
      this.currentContext()
         .processFrame(this, vertexCache, spanData, vertexData, shortBuf, batch.entries.size(-99));
   }

   @Override
   void submitBatch(RenderBatch batch) {
      // Empty batches are skipped, so no peer call is made for them.
      if (batch.entries.size(-128) != 0) {
         this.fillBatchArrays(batch, false);
         this.currentContext()
            .processFrame(this, vertexCache, spanData, vertexData, shortBuf, batch.entries.size(-119));
      }
   }

   @Override
   void detachCanvas(Canvas canvas) {
      // Unbinds first so canvasBinding never refers to a peer that is about to be destroyed.
      if (this.canvasBinding != null && this.canvasBinding.canvas == canvas) {
         this.bindCanvas(null);
      }

      NativeCanvasPeer peer = (NativeCanvasPeer)this.canvasBindings.get(canvas.hashCode(), (byte)-125);
      if (peer != null) {
         peer.unlink(7749);
         peer.destroy();
      }
   }

   void bindCanvas(Canvas canvas) {
      if (canvas != null) {
         // A canvas never passed to attachCanvas has no cached peer, which leaves canvasBinding
         // null.
         NativeCanvasPeer peer = (NativeCanvasPeer)this.canvasBindings.get(canvas.hashCode(), (byte)-100);
         this.canvasBinding = peer;
         this.t(peer);
      } else {
         this.canvasBinding = null;
         this.t(null);
      }
   }

   void refreshBinding() {
      // Requires a bound canvas; with none, this throws NullPointerException.
      this.bindCanvas(this.canvasBinding.canvas);
   }

   @Override
   void getSize(int[] dimensions) {
      // Reads the canvas's current AWT size, not the size stored in its peer; dimensions needs at
      // least two slots.
      Dimension size = this.canvasBinding.canvas.getSize();
      dimensions[0] = size.width;
      dimensions[1] = size.height;
   }

   @Override
   void drawGrid(
              int cols, int rows, int vW, int vH, int baseX, int baseY, int rotation, int swapDims, int tileSize, int borderSize, int src, int blockType, int mode
   ) {
   }

   @Override
   void resetState() {
   }

   @Override
   void dispose() {
      // Teardown order: drop references, clear the canvas cache, dispose each queued resource,
      // empty the queue, call native FA, run DisposeHook when init had run, force GC and
      // finalization, then shut native support down.
      if (!this.disposed) {
         this.contexts = null;
         this.canvasBinding = null;
         this.mapData = null;
         this.defaultState = null;
         this.canvasBindings.clear(false);

         for (MapData resource = (MapData)this.queue.first((byte)-96); resource != null; resource = (MapData)this.queue
            .next((byte)94)) {
            resource.dispose();
         }

         this.queue.clear(117);
         this.FA();
         if (this.initialized) {
            DisposeHook.run(-100, false, true);
            this.initialized = false;
         }

         // Runs before NativeSupport.shutdown so that objects collected and finalized here do so
         // while native support is still up.
         this.collectGarbage();
         NativeSupport.shutdown((byte)127);
         this.disposed = true;
      }
   }

   @Override
   Resource createResource(int flags) {
      MapData resource = new MapData(this, flags);
      // Queueing is what lets dispose and renderQueue later reach this resource.
      this.queue.add(resource, 0);
      return resource;
   }

   @Override
   AbstractBuffer getCurrentState() {
      return this.currentState;
   }

   @Override
   AbstractBuffer getDefaultState() {
      return this.defaultState;
   }

   @Override
   boolean supportsRenderTargets() {
      return true;
   }

   @Override
   boolean supportsCompute() {
      return true;
   }

   @Override
   boolean supportsComputeShaders() {
      return false;
   }

   @Override
   boolean supportsRendering() {
      return true;
   }

   @Override
   ColorState blendState(ColorState tint1, ColorState tint2, float blend, ColorState tint3) {
      return null;
   }

   @Override
   void drawRange(int x, int y) throws ShaderException {
      if (this.canvasBinding == null) {
         throw new IllegalStateException(strings[7]);
      } else {
         this.canvasBinding.updateNativeSize(x, y);
      }
   }

   @Override
   boolean supportsShaders() {
      return true;
   }

   @Override
   void setState(AbstractBuffer state) {
      this.currentState = state;
      // The state must be a NativeBuffer; its native id is what is handed to ma.
      this.ma(((NativeBuffer)state).nativeid);
   }

   void renderQueue(int mode) {
      // Flushes native support before d(mode), and the queued resources are refreshed only after
      // that call.
      NativeSupport.flush(0);
      this.d(mode);

      for (MapData resource = (MapData)this.queue.first((byte)-96); resource != null; resource = (MapData)this.queue.next((byte)63)) {
         resource.refresh();
      }
   }

   @Override
   int maxTextureUnits() {
      return 4;
   }

   /**
    * Linear scan for the peer whose worker is the calling thread; returns null when none matches.
    * drawBatch, submitBatch and drawFrameAt dereference the result directly, so they must run on
    * such a thread.
    */
   NativePeer currentContext() {
      for (int i = 0; i < this.contextCount; i++) {
         if (this.contexts[i].worker == Thread.currentThread()) {
            return this.contexts[i];
         }
      }

      return null;
   }

   @Override
   void onSetup() {
   }

   /**
    * Writes entry i to vertexCache[3i..3i+2] and to index i of the parallel arrays. For example,
    * the third entry fills vertexCache[6..8] and spanData[2]. The arrays hold at most 8191
    * entries. The index is cast to short, so 70000 is stored as 4464.
    */
   private void fillBatchArrays(RenderBatch batch, boolean hasAlpha) {
      int vertexIdx = 0;
      int depthIdx = 0;
      int fogIdx = 0;
      int uvIdx = 0;
      int alphaIdx = 0;

      for (BatchEntry entry = (BatchEntry)batch.entries.first(-28918); entry != null; entry = (BatchEntry)batch.entries.next(-39)) {
         vertexCache[vertexIdx++] = entry.x;
         vertexCache[vertexIdx++] = entry.y;
         vertexCache[vertexIdx++] = entry.z;
         spanData[depthIdx++] = entry.span;
         shortBuf[uvIdx++] = (short)entry.index;
         vertexData[fogIdx++] = entry.data;
         // The flag array is filled only when hasAlpha is set; otherwise its old contents stay.
         if (hasAlpha) {
            flags[alphaIdx++] = entry.flag;
         }
      }
   }

   @Override
   RenderListener createBinding(AbstractRenderer image, Marker marker) {
      return new NativeDrawCommand(this, (NativeRenderer)image, (NativeRenderTarget)marker);
   }

   @Override
   IndexBuffer createMesh(
              int sizeX, int sizeY, int[][] tileInfo, int[][] terrainData, int tileSize, int type, int chunksPerRow
   ) {
      return new TerrainChunk(this, this.mapData, sizeX, sizeY, tileInfo, terrainData, tileSize, type, chunksPerRow);
   }

   @Override
   ChannelBase createVertexBuffer(ModelData model, int x, int stride, int mode, int texture) {
      return new NativeModel(this, this.mapData, model, x, stride, mode, texture);
   }

   @Override
   Marker createTexture(int target, int index) {
      return new NativeRenderTarget(target, index);
   }

   @Override
   MixSource createSource(int width, int height, int[] spanStarts, int[] spanLengths) {
      return new NativeSource(this, this.mapData, width, height, spanStarts, spanLengths);
   }

   @Override
   RenderTileInstance createVertexSource(int format, int type, int count, int size, int limit, float scale) {
      return new TileInstance(format, type, count, size, limit, scale);
   }

   @Override
   ColorState createIndexBuffer(int y, int height, int flags, int indices, int vertices, int count1) {
      return null;
   }

   @Override
   AbstractRenderer createImage(int width, int height) {
      return this.createLine(width, height, false);
   }

   @Override
   AbstractRenderer createLine(int width, int height, boolean useStencil) {
      return new NativeRenderer(this, width, height);
   }

   @Override
   FontRenderer createFont(GlyphMetrics glyphs, SpriteFrame[] frames, boolean masked) {
      int[] widths = new int[frames.length];
      int[] heights = new int[frames.length];
      boolean hasAlpha = false;

      // Collects sizes for every frame and notes whether any frame carries an alpha array.
      for (int i = 0; i < frames.length; i++) {
         widths[i] = frames[i].width;
         heights[i] = frames[i].height;
         if (frames[i].alphas != null) {
            hasAlpha = true;
         }
      }

      if (masked) {
         if (hasAlpha) {
            // Both font kinds reject frames that carry alpha with the same message; masked only
            // chooses NativeSurface over NativeGlyphBatch.
            throw new IllegalArgumentException(strings[1]);
         }

         return new NativeSurface(this, this.mapData, glyphs, frames, null);
      }

      if (hasAlpha) {
         throw new IllegalArgumentException(strings[1]);
      }

      return new NativeGlyphBatch(this, this.mapData, glyphs, frames, null);
   }

   @Override
   void setAlpha(boolean pendingFlag) {
   }

   @Override
   void flushNothing() {
   }

   @Override
   void drawQuads(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int color) {
   }

   // Keeps the bits of mask that are not set in value, within the low 20 bits.
   @Override
   int clearBits(int value, int mask) {
      // Example: value=0b1010 and mask=0b0110 give (0b0010 ^ 0b0110) = 0b0100. Bits at or above
      // bit 20 are dropped from both inputs first.
      int maskedValue = value & 1048575;
      int maskedMask = mask & 1048575;
      return maskedValue & maskedMask ^ maskedMask;
   }

   @Override
   void setColor(float r, float g, float b) {
   }

   @Override
   void setAlpha2(boolean alpha) {
   }

   @Override
   void setColorState(ColorState state) {
   }

   void resize(int newLimit) {
      // Both sizes are stored before the check, and the new peers are built with them. Only a
      // single-context setup can be rebuilt; more than one context throws.
      this.limit = newLimit;
      this.cacheSize = newLimit;
      if (this.contextCount > 1) {
         throw new IllegalStateException(strings[4]);
      } else {
         this.createContexts(this.contextCount);
         this.bindContext(0);
      }
   }

   @Override
   void flushAll() {
   }

   void createContexts(int contextCount) {
      this.contextCount = contextCount;
      // Replaces the whole peer array; each new peer gets the current cacheSize and limit.
      this.contexts = new NativePeer[this.contextCount];

      for (int i = 0; i < this.contextCount; i++) {
         this.contexts[i] = new NativePeer(this, this.cacheSize, this.limit);
      }
   }

   void bindContext(int index) {
      this.contexts[index].bindThread();
   }

   void unbindContext(int index) {
      this.contexts[index].stop();
   }

   @Override
   void setActiveResource(Resource resource) {
      // The resource must be a MapData; it becomes the one passed to every object created
      // afterwards.
      this.mapData = (MapData)resource;
      this.va(resource);
   }

   private void collectGarbage() {
      // Requests a collection and pending finalizers, then flushes native support.
      System.gc();
      System.runFinalization();
      NativeSupport.flush(0);
   }

   @Override
   int orBits(int value, int bits) {
      return value | bits;
   }

   @Override
   void drawFrameAt(int index, int x, int y, int width, int height, int color, int alpha) {
      this.currentContext().applyEffect(this, index, x, y, width, height, color, alpha);
   }

   @Override
   void uploadVertices(int count, RenderTileInstance[] sources) {
      // Packs five ints per source in the order x, y, z, color, range, while intensity goes to
      // weights[i]. With count=2, slots 0 to 4 and 5 to 9 are filled, plus weights[0] and
      // weights[1]. count must not exceed 20, the length of weights.
      int slot = 0;

      for (int i = 0; i < count; i++) {
         vertexIndices[slot++] = sources[i].getX(3);
         vertexIndices[slot++] = sources[i].getY((byte)122);
         vertexIndices[slot++] = sources[i].getZ(-127);
         vertexIndices[slot++] = sources[i].getColor((byte)122);
         weights[i] = sources[i].getIntensity(79);
         vertexIndices[slot++] = sources[i].getRange(true);
      }

      this.N(count, vertexIndices, weights);
   }

   private static String xorDecode(char[] chars) {
      int length = chars.length;
      // Decodes in place: decoded aliases the caller's array, which is then copied into an
      // interned String.
      char[] decoded = chars;

      for (int i = 0; length > i; i++) {
         int key;
         // The key cycles with period 5 over 122, 46, 93, 74 and 13; index 7 gives 7 % 5 = 2, so
         // key 93.
         switch (i % 5) {
            case 0:
               key = 122;
               break;
            case 1:
               key = 46;
               break;
            case 2:
               key = 93;
               break;
            case 3:
               key = 74;
               break;
            default:
               key = 13;
         }

         decoded[i] = (char)(decoded[i] ^ key);
      }

      return new String(decoded).intern();
   }

   private static char[] toXorChars(String input) {
      char[] chars = input.toCharArray();
      // Only single-character input gets this extra XOR with 13 before xorDecode.
      if (chars.length == 1) {
         chars[0] ^= 13;
      }

      return chars;
   }

   private boolean loadTexture(short id) {
      // Locks on the sampler, not on this, so it does not exclude uploadTexture, which locks on
      // this.
      synchronized(this.sampler) {
         if (!this.sampler.isSupported(126, id)) {
            // Returns false without any native call when the sampler reports the id unsupported or
            // has no record for it.
            return false;
         } else {
            DataRecord record = this.sampler.lookupEntry(id, 16179);
            if (record == null) {
               return false;
            } else {
               int[] pixels;
               // An extent of 2 selects sampleIntsAt; any other extent uses sampleInts. Both calls
               // pass the same 0.7F, 128 and true arguments.
               if (record.extent != 2) {
                  pixels = this.sampler.sampleInts(0.7F, id, 128, -61, 128, true);
               } else {
                  pixels = this.sampler.sampleIntsAt(128, 0.7F, id, 123, 128, true);
               }

               this.CA(
                  id,
                  pixels,
                  record.span,
                  record.extent,
                  record.typeO,
                  record.typeA,
                  record.index,
                  record.touched,
                  record.typeD,
                  record.typeL,
                  record.typeN,
                  record.typeS,
                  record.loaded,
                  record.changed,
                  record.ready,
                  record.locked,
                  record.active,
                  record.typeV,
                  record.flagged,
                  record.hidden,
                  record.position
               );
               return true;
            }
         }
      }
   }

   private boolean uploadTexture(short id) {
      // Same record lookup as loadTexture but samples no pixels and passes only the record fields
      // to AA.
      synchronized(this) {
         DataRecord record = this.sampler.lookupEntry(id, 16179);
         if (record == null) {
            return false;
         } else {
            this.AA(
               id,
               record.span,
               record.extent,
               record.typeO,
               record.typeA,
               record.index,
               record.touched,
               record.typeD,
               record.typeL,
               record.typeN,
               record.typeS,
               record.loaded,
               record.changed,
               record.ready,
               record.locked,
               record.active,
               record.typeV,
               record.flagged,
               record.hidden,
               record.position
            );
            return true;
         }
      }
   }

   protected final synchronized void finalize() {
      // Runs cleanup(1) before destroying the native object, and destroys only when nativeid is
      // nonzero.
      this.cleanup(1);
      if (this.nativeid != 0L) {
         NativeSupport.destroy(this, (byte)102);
      }
   }

   /**
    * These methods are declared native, so each call needs a linked native implementation; calling
    * one before it is linked throws UnsatisfiedLinkError.
    */
   native int[] Y();

   native void Q(int x, int y, int width, int height, int offset, int stride, byte[] data, int color, int alpha);

   native void H(int x, int y, int length, int[] data);

   native void b(int x, int y, int width, int height, double value);

   /**
    * Called only from loadTexture, with the record fields in the same order AA receives them plus
    * the sampled pixels.
    */
   private native void CA(
              short id,
              int[] pixels,
              short span,
              int extent,
              byte typeO,
              byte typeA,
              int index,
              boolean touched,
              byte typeD,
              byte typeL,
              byte typeN,
              byte typeS,
              boolean loaded,
              boolean changed,
              boolean ready,
              boolean locked,
              boolean active,
              byte typeV,
              boolean flagged,
              boolean hidden,
              int position
   );

   native void la();

   native int E();

   native void K(int[] data);

   native int JA(int x1, int y1, int x2, int y2, int color, int alpha);

   native void EA(int x, int y, int width, int height);

   native void T(int x, int y, int width, int height);

   /**
    * Used by drawFrame for the top and bottom rows.
    */
   native void drawHorizontalLine(int x, int y, int length, int color, int alpha);

   native int[] na(int x, int y, int width, int height);

   native int I();

   /**
    * Called by bindCanvas with the new peer, or with null when unbinding.
    */
   private native void t(NativeCanvasPeer peer);

   native int r(int x1, int y1, int x2, int y2, int color, int alpha, int mode);

   native void xa(float value);

   native void da(int x, int y, int length, int[] data);

   /**
    * drawMesh forwards its arguments to this unchanged.
    */
   private native void Z(int x1, int y1, int x2, int y2, int x3, int y3, MixSource source, int textureX, int textureY);

   native void HA(int x, int y, int width, int height, int[] data);

   native void L(int x, int y, int color);

   native int XA();

   native void ya();

   native void DA(int x, int y, int width, int height);

   native void GA(int value);

   /**
    * Receives the pool and weights arrays filled by uploadVertices along with the source count.
    */
   private native void N(int count, int[] data, float[] weights);

   native void pa();

   native void ZA(int mode, float first, float second, float third, float fourth, float fifth);

   native void za(int x, int y, int radius, int color, int alpha);

   /**
    * Called by dispose after the resource queue has been emptied.
    */
   private native void FA();

   /**
    * setActiveResource calls this after storing the resource as mapData.
    */
   private native void va(Resource resource);

   native int i();

   /**
    * Receives the native id of the NativeBuffer passed to setState.
    */
   private native void ma(long stateId);

   native void F(int first, int second);

   native void f(int first, int second);

   public native void w(boolean enabled);

   /**
    * Called only from uploadTexture, with the same fields CA gets but no pixel array.
    */
   private native void AA(
              short id,
              short span,
              int extent,
              byte typeO,
              byte typeA,
              int index,
              boolean touched,
              byte typeD,
              byte typeL,
              byte typeN,
              byte typeS,
              boolean loaded,
              boolean changed,
              boolean ready,
              boolean locked,
              boolean active,
              byte typeV,
              boolean flagged,
              boolean hidden,
              int position
   );

   /**
    * Used by drawFrame for the side columns, which are two pixels shorter than the frame height.
    */
   native void drawVerticalLine(int x, int y, int length, int color, int alpha);

   /**
    * copyState passes the renderer and target native ids of a NativeDrawCommand here.
    */
   private native void n(long rendererId, long targetId);

   native void fillRect(int x1, int y1, int x2, int y2, int color, int alpha);

   native int M();

   /**
    * The constructor calls this with the sampler right after native support starts and before
    * InitHook runs.
    */
   private native void MA(Sampler sampler, int first, int second);

   native void ra(int x, int y, int width, int height);

   native void C(boolean enabled);

   /**
    * drawQuad forwards its arguments to this unchanged.
    */
   private native void wa(int x, int y, int width, int height, int color, int alpha);

   native void KA(int x, int y, int width, int height);

   native void X(int value);

   /**
    * renderQueue calls this after flushing native support and before refreshing queued resources.
    */
   private native void d(int mode);

   native void A(int index, MixSource source, int x, int y);

   native void drawLine(int y0, int x0, int color, int mode, int x1, int y1);

   native void drawDashedLine(int x0, int y0, int x1, int y1, int color, int mode, int lineWidth, int dashLength, int gapLength);

   native int getDepth();
}
