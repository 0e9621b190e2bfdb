// The group ids of the regions' quaternary files, one per region of the scene.
final class QuaternaryRegionIds {
    /**
     * Null until assigned; it holds one group id per region.
     */
    static int[] ids;
}
