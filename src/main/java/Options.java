/**
 * A shared integer group id, which stays zero until something assigns it.
 */
final class Options {

    static int groupId;
}
