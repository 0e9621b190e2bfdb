// The file stream in use: the bytes read from it since its last reset.
final class Streams {
    static Streams active = new Streams();
    int bytesRead;

    final void reset(int check) {
        bytesRead = 0;
    }
}
