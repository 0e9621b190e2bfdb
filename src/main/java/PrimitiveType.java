// A primitive type of the toolkit, as its GL mode.
final class PrimitiveType {
    /**
     * 6 is GL_TRIANGLE_FAN; a fan of n triangles uses n + 2 vertices.
     */
    static final PrimitiveType triangleFan = new PrimitiveType(6, 2);
    final int mode;
    final int extraVertices;

    PrimitiveType(int mode, int extraVertices) {
        this.mode = mode;
        this.extraVertices = extraVertices;
    }
}
