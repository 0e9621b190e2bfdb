/**
 * Holds one static int, groupId, starting at zero.
 */
final class GlContextUtil {

    static int groupId;
}
