// A record decoded from an archive file: the bytes that follow the reader's position.
final class ResourceRecord {

    byte[] data;

    final void decode(byte check, Buffer reader) {
        // Copies from position to the end of the array; a reader already at the end gives an empty
        // array.
        data = new byte[reader.buffer.length - reader.position];
        reader.readBytes(data.length, 0, data, 0);
    }
}
