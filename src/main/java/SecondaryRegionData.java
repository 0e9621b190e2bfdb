// The secondary files of the scene's regions, as they load.
final class SecondaryRegionData {
    static byte[][] data;
}
