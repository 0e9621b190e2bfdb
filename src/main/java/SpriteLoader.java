// The map sprites: the first frame of a sprite file of the sprite archive.
final class SpriteLoader {
    private final Archive archive;

    SpriteLoader(Archive archive) {
        this.archive = archive;
    }

    final SpriteFrame load(int id) {
        return SpriteFrame.loadFirstFrame(archive, id);
    }
}
