// The group ids of the regions' tertiary files, one per region of the scene.
final class TertiaryRegionIds {
    static int[] ids;
}
