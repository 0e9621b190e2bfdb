/**
 * Holds an id that starts at -1; getId returns it as it stands.
 */
final class Selection {
    int id = -1;

    final int getId(byte check) {
        return id;
    }
}
