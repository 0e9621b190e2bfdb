// A terrain block of a toolkit: its size in tiles and its tile heights.
abstract class MixTarget implements IndexBuffer {
    int sizeX;
    int sizeY;
    int[][] tileInfo;

    MixTarget(int sizeX, int sizeY, int tileSize, int[][] tileInfo) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        // tileInfo is kept as given.
        this.tileInfo = tileInfo;
    }
}
