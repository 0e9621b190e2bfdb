/*
 * Implements the toolkit's vertex-buffer renderer on fixed-function OpenGL. Callers create
 * textures and vertex buffers and fill the buffers through lock or load. For each draw they set
 * the vertex buffer, the stride, the texture, the combiner state and the model translation, and
 * then drawPrimitives walks the vertices in immediate mode. Vertex buffers are Java-side jaclib
 * memory, not GL buffer objects, and the model matrix is only a translation applied by
 * applyModelMatrix.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Source;
import jaclib.memory.Stream;
import jaggl.OpenGL;

// The toolkit's vertex-buffer interface, drawn through OpenGL.
final class GraphicsContext extends GlRenderer {
    /**
     * 34166 is GL_CONSTANT, the combiner source that reads the texture-environment colour set
     * through 8705 in setConstantColor.
     */
    static final TextureCombiner constantArgument = new TextureCombiner(34166);
    /**
     * Stride in bytes of the x, y, z, u, v layout that drawPrimitives reads: five floats of 4
     * bytes each.
     */
    final int texturedVertexFormat = 20;
    /**
     * Written by ModelMatrix.setTranslation and read only in applyModelMatrix, so a new
     * translation takes effect at the next apply.
     */
    private final float[] modelTranslation = new float[3];
    private final ModelMatrix modelMatrix = new ModelMatrix();
    private GlVertexBuffer vertexBuffer;
    private int vertexStride;
    private GlTexture texture;

    /**
     * An inner class so that it writes the enclosing context's translation array; getModelMatrix
     * returns this single instance.
     */
    final class ModelMatrix {
        final void setTranslation(int x, int y, int z) {
            modelTranslation[0] = x;
            modelTranslation[1] = y;
            modelTranslation[2] = z;
        }
    }

    // A vertex buffer held in jaclib memory.
    static final class GlVertexBuffer implements BufferSource {
        Buffer memory;
        int stride;
        /**
         * Stops the memory being handed out twice: a second lock returns null until unlock or
         * flush clears the flag.
         */
        private boolean locked;

        public boolean allocate(int stride, int size, int check) {
            this.stride = stride;
            // Each allocate replaces the memory, so earlier contents are lost.
            memory = new Buffer(size);
            return true;
        }

        public Buffer lock(boolean discard, byte check) {
            if (locked) {
                return null;
            }
            locked = true;
            return memory;
        }

        public boolean unlock(byte check) {
            // Reports whether a lock was held, so a second unlock in a row returns false.
            boolean wasLocked = locked;
            locked = false;
            return wasLocked;
        }

        public void flush(byte check) {
            locked = false;
        }

        public boolean load(Source source, int length, int offset, boolean discard) {
            // arraycopy throws IndexOutOfBoundsException if either range runs past the end of its
            // array.
            System.arraycopy(source.buffer.memory, source.offset, memory.memory, offset, length);
            return true;
        }

        public int mapIndex(int index) {
            // Byte offset of a vertex: with stride 20, vertex 3 starts at byte 60.
            return index * stride;
        }
    }

    // OpenGL takes every texel format the toolkit has.
    final boolean supportsFormat(ResourceKind kind, MemoryPool format, int check) {
        return true;
    }

    // The image's first row at v = 0, as the vertex buffers of this interface read it.
    final RasterRenderer createTexture(int check, int width, boolean mipmap, int height, int[] pixels) {
        GlTexture texture = new GlTexture(this, 3553, width, height);
        // 32993 is GL_BGRA and 33639 is GL_UNSIGNED_INT_8_8_8_8_REV, so each int is read as ARGB
        // from its high byte down and stored as RGBA (6408).
        OpenGL.glTexImage2Di(3553, 0, 6408, width, height, 0, 32993, 33639, pixels, 0);
        return texture;
    }

    final RasterRenderer createByteTexture(byte[] data, int width, boolean mipmap, int check, int height, MemoryPool format) {
        GlTexture texture = new GlTexture(this, 3553, width, height);
        // 3317 is GL_UNPACK_ALIGNMENT. A value of 1 lets rows of any byte length load, and 4, the
        // GL default, is restored afterwards.
        OpenGL.glPixelStorei(3317, 1);
        // The internal and source formats are both the pool's format, with one unsigned byte
        // (5121) per channel.
        OpenGL.glTexImage2Dub(3553, 0, format.glFormat, width, height, 0, format.glFormat, 5121, data, 0);
        OpenGL.glPixelStorei(3317, 4);
        return texture;
    }

    final BufferSource createVertexBuffer(boolean dynamic, int check) {
        return new GlVertexBuffer();
    }

    final Stream openStream(Buffer buffer, byte check) {
        return new Stream(buffer);
    }

    final void beginDraw(int check) {
        // Resets the current matrix to identity at the start of each draw.
        prepareMode(0);
    }

    final void setTexture(RasterRenderer texture, int check) {
        // The cast accepts only a GlTexture or null, and null turns texturing off in bindTexture.
        this.texture = (GlTexture) texture;
        bindTexture(this.texture, false);
    }

    final void setCombineOps(byte check, TextureCombiner rgb, TextureCombiner alpha) {
        // Always selects GL_COMBINE; the two combiners' values become the RGB and alpha functions.
        setCombineModes(true, rgb.value, alpha.value);
    }

    final void setCombineArgument(int check, TextureCombiner argument, int index) {
        // Sets only the RGB source of this slot; its operand and the alpha sources keep their
        // earlier values.
        OpenGL.glTexEnvi(8960, 34176 + index, argument.value);
    }

    final void setConstantColor(int check, int color) {
        OpenGL.glTexEnvi(8960, 8705, color);
    }

    final ModelMatrix getModelMatrix(boolean check) {
        return modelMatrix;
    }

    final void applyModelMatrix(int check) {
        OpenGL.glLoadIdentity();
        // Loads identity before translating, so the translation replaces any earlier transform
        // instead of adding to it.
        OpenGL.glTranslatef(modelTranslation[0], modelTranslation[1], modelTranslation[2]);
    }

    final void setVertexBuffer(int stream, BufferSource buffer, int check) {
        // Only one buffer is kept and each call replaces it; the cast requires a GlVertexBuffer.
        vertexBuffer = (GlVertexBuffer) buffer;
    }

    final void setVertexFormat(int stride, int check) {
        // drawPrimitives multiplies each vertex index by this value, not by the buffer's own
        // stride field, so the two must agree.
        vertexStride = stride;
    }

    /** Draws count primitives from the bound vertex buffer (x, y, z, u, v floats in native order). */
    final void drawPrimitives(byte check, int first, PrimitiveType type, int count) {
        // A new view is made on each call; wrap shares the backing array and does not copy it.
        java.nio.ByteBuffer memory = java.nio.ByteBuffer.wrap(vertexBuffer.memory.memory).order(java.nio.ByteOrder.nativeOrder());
        OpenGL.glBegin(type.mode);
        // Reads count plus the type's extra vertices from first onward; for example, first 4,
        // count 3 and extraVertices 2 read vertices 4 to 8.
        for (int v = first; v < first + count + type.extraVertices; v++) {
            int at = v * vertexStride;
            // The texture coordinate comes before glVertex3f, which emits the vertex with the
            // current coordinate; u is at byte 12 and v at byte 16.
            OpenGL.glTexCoord2f(memory.getFloat(at + 12), memory.getFloat(at + 16));
            OpenGL.glVertex3f(memory.getFloat(at), memory.getFloat(at + 4), memory.getFloat(at + 8));
        }
        OpenGL.glEnd();
    }

    FontRenderer createFont(GlyphMetrics glyphs, SpriteFrame[] frames, boolean masked) {
        // Returns a batch that draws glyphs from the given frames, with the masked flag passed
        // through.
        return new GlyphTextureBatch(this, glyphs, frames, masked);
    }

    // The toolkit calls that nothing on the GL and D3D paths reaches.
    void fillRect(int x, int y, int width, int height, int color, int mode) {
        throw new UnsupportedOperationException();
    }

    void drawHorizontalLine(int x, int y, int length, int color, int mode) {
        throw new UnsupportedOperationException();
    }

    void drawVerticalLine(int x, int y, int length, int color, int mode) {
        throw new UnsupportedOperationException();
    }

    void drawLine(int y0, int x0, int color, int mode, int x1, int y1) {
        throw new UnsupportedOperationException();
    }

    void drawDashedLine(int x0, int y0, int x1, int y1, int color, int mode, int lineWidth, int dashLength, int gapLength) {
        throw new UnsupportedOperationException();
    }

    void K(int[] bounds) {
        throw new UnsupportedOperationException();
    }

    void KA(int left, int top, int right, int bottom) {
        throw new UnsupportedOperationException();
    }

    AbstractRenderer createFromSpec(SpriteFrame sprite, boolean isTexture) {
        throw new UnsupportedOperationException();
    }

    AbstractRenderer createRendererFromPixels(int[] pixels, int offset, int scanline, int width, int height, boolean copy) {
        throw new UnsupportedOperationException();
    }

    MixSource createSource(int width, int height, int[] spanStarts, int[] spanLengths) {
        throw new UnsupportedOperationException();
    }
}
