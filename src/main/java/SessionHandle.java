// A pair of ints naming a session slot.
final class SessionHandle {
    final int id;
    final int kind;

    SessionHandle(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }
}
