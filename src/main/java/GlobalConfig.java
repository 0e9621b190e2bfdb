/**
 * Holds one static int, groupId, starting at zero.
 */
final class GlobalConfig {

    static int groupId;
}
