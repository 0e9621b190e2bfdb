// The group ids of the regions' secondary files, one per region of the scene.
final class SecondaryRegionIds {
    static int[] ids;
}
