// The pixel formats of the toolkit's textures.
final class PixelFormat {
    /**
     * 6406 is the OpenGL constant GL_ALPHA.
     */
    static final MemoryPool alpha = new MemoryPool(6406);
}
