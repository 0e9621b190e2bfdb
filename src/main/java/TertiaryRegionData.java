// The tertiary files of the scene's regions, as they load.
final class TertiaryRegionData {
    static byte[][] data;
}
