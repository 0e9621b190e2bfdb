// A texture-generator operation over an image: its pixels, their width and their row count.
abstract class TextureOp {
    int[] pixels;
    int imageWidth;
    int gridSize;

    // The image is ready once the operation holds its pixels.
    final boolean prepareImage(byte check) {
        return pixels != null;
    }
}
