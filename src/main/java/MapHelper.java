// Reads the area entries of the map archive and draws the shaped overlays of tiles.
final class MapHelper {
    // Cells per side of a tile shape mask.
    static final int SHAPE_CELLS = 8;

    // An area entry from its map file: the regions and chunks that file lists give the squares it covers.
    static final LocEntry loadLocEntry(int check, int group, int file, Archive archive) {
        Buffer in = new Buffer(archive.getFile(0, group, file));
        LocEntry entry = new LocEntry(file);
        // The header holds two lists, each a count byte followed by that many bytes. Both are
        // skipped unread.
        for (int list = 0; list < 2; list++) {
            int count = in.readUnsignedByte(0);
            in.position += count;
        }
        while (in.position < in.buffer.length) {
            int type = in.readUnsignedByte(0);
            int x = in.readUnsignedByte(0) * 64;
            int y = in.readUnsignedByte(0) * 64;
            int size = 64;
            // Type 0 is a whole 64x64 region, and any other type is one 8x8 chunk inside it.
            // Region 3,5 with chunk 2,1 gives x 208, y 328 and size 8.
            if (type != 0) {
                x += in.readUnsignedByte(0) * 8;
                y += in.readUnsignedByte(0) * 8;
                size = 8;
            }
            entry.addSection(x, y, size);
            // Every square's tile data has to be stepped over so that the next section header is
            // read from the right position.
            for (int n = size * size; n > 0; n--) {
                skipTile(in);
            }
        }
        return entry;
    }

    // Steps over one tile as MapRenderer.decodeTile reads it.
    private static void skipTile(Buffer in) {
        int mask = in.readUnsignedByte(0);
        // When bit 0 is clear there is one record, and bits 2 to 7 give its type.
        if ((mask & 1) == 0) {
            int type = mask >> 2 & 0x3f;
            // Type 62 has no more bytes, type 63 has one more, and bit 1 adds one further byte.
            if (type == 62) {
                return;
            }
            if (type == 63) {
                in.position++;
            }
            if ((mask & 2) != 0) {
                in.position++;
            }
        } else {
            // When bit 0 is set there are (bits 1 to 2) + 1 records. Each is 3 bytes when bit 3 is
            // set and 1 byte otherwise, plus a counted list of 3-byte entries when bit 4 is set.
            for (int n = mask >> 1 & 3; n >= 0; n--) {
                in.position += (mask & 8) != 0 ? 3 : 1;
                if ((mask & 0x10) != 0) {
                    int locs = in.readUnsignedByte(0);
                    in.position += locs * 3;
                }
            }
        }
    }

    // The shape masks: [shape][rotation][cell], cell row 0 at the top of the tile; 1 = overlay.
    static final byte[][][] buildShapes() {
        // Shape 0 stays all zeros, so only shapes 1 to 4 carry an overlay.
        byte[][][] shapes = new byte[5][4][SHAPE_CELLS * SHAPE_CELLS];
        int n = SHAPE_CELLS;
        for (int shape = 1; shape < 5; shape++) {
            for (int cy = 0; cy < n; cy++) {
                for (int cx = 0; cx < n; cx++) {
                    boolean in;
                    // With 8 cells a side: shape 1 is the lower-left triangle including the
                    // diagonal, shape 2 is the left half, shape 3 is the small lower-left corner,
                    // and shape 4 is everything except the upper-right corner.
                    if (shape == 1) {
                        in = cx <= cy;
                    } else if (shape == 2) {
                        in = cx < n / 2;
                    } else if (shape == 3) {
                        in = cx + (n - 1 - cy) < n / 2;
                    } else {
                        in = cx - cy < n / 2;
                    }
                    if (in) {
                        int x = cx;
                        int y = cy;
                        // Every covered cell is set in all four rotations. Each step maps (x, y)
                        // to (n-1-y, x), so (0, 0) goes to (7, 0).
                        for (int rotation = 0; rotation < 4; rotation++) {
                            shapes[shape][rotation][x + y * n] = 1;
                            int turned = x;
                            x = n - 1 - y;
                            y = turned;
                        }
                    }
                }
            }
        }
        return shapes;
    }

    // Draws a tile whose overlay covers only part of it: the mask picks the overlay or the underlay
    // colour for each pixel; with skipEmpty 1 a colour of 0 is not drawn.
    static final void drawOverlayShape(int w, int x, int originX, int shape, int check, byte[][][] shapes,
            int underlayColor, int y, int h, int overlayColor, BaseRenderer renderer, int skipEmpty, int rotation) {
        // rotation must be 0 to 3, and shapes must be laid out as buildShapes makes them.
        byte[] mask = shapes[shape][rotation];
        for (int py = 0; py < h; py++) {
            // Pixel rows are scaled to mask rows. With h 16, pixel rows 0 and 1 both read mask row
            // 0.
            int row = py * SHAPE_CELLS / h * SHAPE_CELLS;
            int start = 0;
            // Pixels with the same mask value are drawn as one line, and px == w flushes the last
            // run. With w 16 and shape 2, pixels 0 to 7 form one 8-pixel overlay line.
            for (int px = 1; px <= w; px++) {
                if (px < w && mask[row + px * SHAPE_CELLS / w] == mask[row + start * SHAPE_CELLS / w]) {
                    continue;
                }
                int color = mask[row + start * SHAPE_CELLS / w] != 0 ? overlayColor : underlayColor;
                if (skipEmpty == 0 || color != 0) {
                    renderer.drawHorizontalLine(x + start, y + py, px - start, color, 0);
                }
                start = px;
            }
        }
    }
}
