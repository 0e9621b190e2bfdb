import java.util.Calendar;
import java.util.TimeZone;

// A loc type as the map shows it: wall colour, map sprite, map function, size, and the types it
// turns into by a game variable.
final class OverlayDef {
    static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    int width = 1;
    int length = 1;
    int mapSpriteId = -1;
    boolean rotateMapSprite;
    int wallStyle;
    int mapFunctionId = -1;
    boolean canMirror;
    boolean mirrored;
    int[] transforms;
    private int variable = -1;
    private boolean flagVariable;
    private final OverlayDefLoader loader;

    // Opcodes: 1 width, 2 length (1 byte each), 3 map sprite (2 bytes), 4 sprite turns with the loc,
    // 5 wall style (1 byte), 6 map function (2 bytes), 7 mirrored, 8 may mirror,
    // 9 / 10 transforms by an int / a flag variable: variable (2 bytes), count (1 byte), loc ids
    // (2 bytes each, 65535 = none; the last one when the value is out of range); 0 ends.
    OverlayDef(OverlayDefLoader loader, Buffer in) {
        this.loader = loader;
        // An opcode not listed here reads no bytes, so any data it carries would be read as
        // further opcodes.
        for (int op = in.readUnsignedByte(0); op != 0; op = in.readUnsignedByte(0)) {
            if (op == 1) {
                width = in.readUnsignedByte(0);
            } else if (op == 2) {
                length = in.readUnsignedByte(0);
            } else if (op == 3) {
                mapSpriteId = in.readUnsignedShort(0);
            } else if (op == 4) {
                rotateMapSprite = true;
            } else if (op == 5) {
                wallStyle = in.readUnsignedByte(0);
            } else if (op == 6) {
                mapFunctionId = in.readUnsignedShort(0);
            } else if (op == 7) {
                mirrored = true;
            } else if (op == 8) {
                canMirror = true;
            } else if (op == 9 || op == 10) {
                // A later 9 or 10 replaces the variable, its kind and the transforms of an earlier
                // one.
                flagVariable = op == 10;
                variable = in.readUnsignedShort(0);
                // transform() needs at least one entry: with a count of 0, transforms.length - 1
                // is -1 and the index throws.
                transforms = new int[in.readUnsignedByte(0)];
                for (int i = 0; i < transforms.length; i++) {
                    transforms[i] = in.readUnsignedShort(0);
                    // 65535 fills both bytes; it is stored as -1, meaning no loc.
                    if (transforms[i] == 65535) {
                        transforms[i] = -1;
                    }
                }
            }
        }
    }

    /**
     * Requires that opcode 9 or 10 was read, because otherwise transforms is null. An entry of -1
     * gives null.
     */
    final OverlayDef transform(int check, Mixer mixer) {
        int value = flagVariable ? mixer.getFlag(false, variable) : mixer.getValue(variable, 0);
        // Values from 0 to length - 2 index directly, and anything else, including negatives,
        // takes the last entry. For example, with 4 entries value 2 gives transforms[2], while
        // value 3 or 7 gives transforms[3].
        int id = value >= 0 && value < transforms.length - 1 ? transforms[value] : transforms[transforms.length - 1];
        // The new type is looked up through the same loader that made this one.
        return id == -1 ? null : loader.get(id, false);
    }
}
