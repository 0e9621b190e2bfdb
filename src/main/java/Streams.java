// The file stream in use; this fragment reads no stream, so there is nothing to reset.
final class Streams {
    static Streams active = new Streams();

    final void reset(int check) {
    }
}
