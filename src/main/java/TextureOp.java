// A texture-generator operation that takes its texels from a sprite of the sprite archive.
abstract class TextureOp {
    static Archive sprites;
    int spriteId = -1;
    int[] pixels;
    int imageWidth;
    int gridSize;

    final boolean prepareImage(byte check) {
        if (pixels != null) {
            return true;
        }
        if (sprites == null || spriteId < 0) {
            return false;
        }
        SpriteFrame sprite = SpriteFrame.loadFirstFrame(sprites, spriteId);
        if (sprite == null) {
            return false;
        }
        pixels = sprite.toArgbPixels();
        imageWidth = sprite.getFullWidth();
        gridSize = sprite.getFullHeight();
        return true;
    }
}
