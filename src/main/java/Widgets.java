/**
 * One static UpdateNode, created when the class is first initialised.
 */
final class Widgets {
    static UpdateNode root = new UpdateNode();
}
