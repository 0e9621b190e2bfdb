// The quaternary files of the scene's regions, as they load.
final class QuaternaryRegionData {
    /**
     * Null until assigned; each element holds one region's file.
     */
    static byte[][] data;
}
