/*
 * Wraps one socket's streams: read and isAvailable use the input, write and flush use the output,
 * and close shuts the socket. TCP no-delay is turned on at construction, so small writes are sent
 * at once. A flush that fails closes the socket instead of throwing.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

// The Transport over a socket.
final class SocketTransport extends Transport {
    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;

    SocketTransport(Socket socket) throws IOException {
        this.socket = socket;
        socket.setTcpNoDelay(true);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    /**
     * Returns what InputStream.read returns: it may read fewer bytes than length, and gives -1 at
     * end of stream.
     */
    final int read(int length, byte[] data, int offset, byte dummy) throws IOException {
        return in.read(data, offset, length);
    }

    final void flush(int dummy) {
        try {
            out.flush();
        } catch (IOException e) {
            close(dummy);
        }
    }

    final void close(int dummy) {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    final void write(int dummy, int offset, int length, byte[] data) throws IOException {
        out.write(data, offset, length);
    }

    final boolean isAvailable(int count, int dummy) throws IOException {
        return in.available() >= count;
    }
}
