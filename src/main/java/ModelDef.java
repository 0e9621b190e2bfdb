// A map sprite type: the sprite, its tint, and whether it is drawn at the loc's size.
final class ModelDef {
    int spriteId = -1;
    int tintColor;
    boolean fixedSize;

    // Opcodes: 1 sprite (2 bytes), 2 tint (RGB, 3 bytes), 3 drawn at the loc's size; 0 ends.
    ModelDef(Buffer in) {
        // Opcodes other than 1 to 3 read no data.
        for (int op = in.readUnsignedByte(0); op != 0; op = in.readUnsignedByte(0)) {
            if (op == 1) {
                spriteId = in.readUnsignedShort(0);
            } else if (op == 2) {
                // The tint is 24-bit RGB.
                tintColor = in.readMedium((byte) 0);
            } else if (op == 3) {
                fixedSize = true;
            }
        }
    }

    // The sprite turned by rotation quarter turns and mirrored, made by the toolkit.
    final AbstractRenderer getSprite(int rotation, int check, boolean mirror, BaseRenderer renderer) {
        SpriteFrame frame = MapRenderer.sprites.load(spriteId);
        // Gives null when no frame loads.
        if (frame == null) {
            return null;
        }
        // Mirroring comes before the turns. Any rotation count works, and each 4 turns make a full
        // turn.
        if (mirror) {
            frame.flipHorizontal();
        }
        for (int i = 0; i < rotation; i++) {
            frame.rotate90();
        }
        return renderer.createFromSpec(frame, false);
    }
}
