// A point light of a toolkit.
interface RenderTileInstance {
    /**
     * Position, colour, intensity and range of the light; implementations supply each value.
     */
    int getX(int check);

    int getY(byte check);

    int getZ(int check);

    int getColor(byte check);

    float getIntensity(int check);

    int getRange(boolean check);
}
