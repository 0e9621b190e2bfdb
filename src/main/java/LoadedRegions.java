// The ids of the scene's regions.
final class LoadedRegions {
    /**
     * This stays null until assigned, so a reader has to allow for null.
     */
    static int[] ids;
}
