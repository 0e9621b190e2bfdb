// A texture-generator operation over an image: its pixels, their width and their row count, loaded from its sprite.
abstract class TextureOp {
    // The archive the ops' sprites are loaded from; the program sets it at its start.
    static Archive sprites;
    int spriteId;
    int[] pixels;
    int imageWidth;
    int imageHeight;
    // The colour rows of this op's texture (NativeGlyphBatch.getRow).
    int[][][] rows;

    // Loads the op's sprite once; false where it is missing.
    final boolean prepareImage(byte check) {
        // A non-null pixels marks the sprite loaded, and later calls return true without
        // reloading.
        if (pixels == null) {
            SpriteFrame sprite = SpriteFrame.loadFirstFrame(sprites, spriteId);
            if (sprite == null) {
                // pixels stays null, so the next call tries again.
                return false;
            }
            pixels = sprite.toArgbPixels();
            imageWidth = sprite.getFullWidth();
            imageHeight = sprite.getFullHeight();
        }
        return true;
    }
}
