// A player: its plane, its position in fine units and its size in tiles.
final class Player {
    int plane;
    int posX;
    int posY;
    /**
     * Defaults to one tile; getSize returns it unchanged.
     */
    int size = 1;

    final int getSize(int check) {
        return size;
    }
}
