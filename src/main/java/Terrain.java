// Ground heights at the tile corners, by level (tiles 512 units wide).
final class Terrain {
    static int[][][] heights;

    /**
     * Bilinearly blends the four corner heights of the tile that holds (x, z); for example, x =
     * 768 is tile 1 at fraction 256, which lies halfway between corner columns 1 and 2.
     */
    static final int heightAt(int x, int check, int z, int level) {
        int tileX = x >> 9;
        int tileZ = z >> 9;
        // Returns 0 outside the grid and on the last row or column, where there is no far corner
        // to blend with.
        if (heights == null || tileX < 0 || tileZ < 0 || tileX + 1 >= heights[level].length
                || tileZ + 1 >= heights[level][tileX].length) {
            return 0;
        }
        int[][] h = heights[level];
        int fx = x & 511;
        int fz = z & 511;
        int near = (h[tileX][tileZ] * (512 - fx) + h[tileX + 1][tileZ] * fx) >> 9;
        int far = (h[tileX][tileZ + 1] * (512 - fx) + h[tileX + 1][tileZ + 1] * fx) >> 9;
        return (near * (512 - fz) + far * fz) >> 9;
    }
}
