// The primary files of the scene's regions, as they load.
final class PrimaryRegionData {
    /**
     * Null until assigned; each element holds one region's file.
     */
    static byte[][] data;
}
