// An overlay floor type: its colour, its texture and the colour it takes on the map.
final class FloorDef {
    /**
     * All three stay -1 when their opcode is absent.
     */
    int color = -1;
    int texture = -1;
    int blendColor = -1;
    boolean background;

    // Opcodes: 1 colour (RGB, 3 bytes), 2 texture id (2 bytes), 3 map colour (RGB, 3 bytes),
    // 4 the floor drawn around the areas; 0 ends.
    FloorDef(Buffer in) {
        // Any opcode other than 1 to 4 reads no operand bytes, and the next byte is taken as an
        // opcode.
        for (int op = in.readUnsignedByte(0); op != 0; op = in.readUnsignedByte(0)) {
            if (op == 1) {
                color = ColorTables.packRgb(in.readMedium((byte) 0));
            } else if (op == 2) {
                texture = in.readUnsignedShort(0);
            } else if (op == 3) {
                blendColor = ColorTables.packRgb(in.readMedium((byte) 0));
            } else if (op == 4) {
                background = true;
            }
        }
    }
}
