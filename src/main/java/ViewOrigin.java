/**
 * One shared z coordinate, which is zero until it is set.
 */
final class ViewOrigin {
    static int z;
}
