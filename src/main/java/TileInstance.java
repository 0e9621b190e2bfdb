// A point light: position, colour, intensity and range.
final class TileInstance extends Node implements RenderTileInstance {
    /**
     * World position as given to the constructor; every getter returns its field unchanged and
     * ignores its check argument.
     */
    private int x;
    private int y;
    private int z;
    /**
     * Colour as passed in; this class imposes no format on it.
     */
    private int color;
    /**
     * The range is an int and the intensity a float, and both are stored once at construction and
     * never changed here.
     */
    private int range;
    private float intensity;

    TileInstance(int x, int y, int z, int color, int range, float intensity) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = color;
        this.range = range;
        this.intensity = intensity;
    }

    public int getX(int check) {
        return x;
    }

    public int getY(byte check) {
        return y;
    }

    public int getZ(int check) {
        return z;
    }

    public int getColor(byte check) {
        return color;
    }

    public float getIntensity(int check) {
        return intensity;
    }

    public int getRange(boolean check) {
        return range;
    }
}
