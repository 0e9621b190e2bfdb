// The group ids of the regions' primary files, one per region of the scene.
final class PrimaryRegionIds {
    /**
     * Null until assigned; it holds one group id per region.
     */
    static int[] ids;
}
