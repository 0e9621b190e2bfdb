import java.io.IOException;
import java.net.Socket;

// Opens sockets to the game server at the host and port of the settings server.host and server.port
// (no host set: this machine).
abstract class SocketProvider {
    String host = System.getProperty("server.host");
    /**
     * 40001 when server.port is unset or not a number.
     */
    int port = Integer.getInteger("server.port", 40001);

    final Socket openSocket(byte check) throws IOException {
        return new Socket(host, port);
    }
}
