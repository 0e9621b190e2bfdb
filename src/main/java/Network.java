import java.io.IOException;

// The connection to the game server.
final class Network {
    static Connection connection;

    // Connects to the game server that the settings name, through SocketConnector.
    static final void connect() throws IOException {
        // If connecting throws an IOException, the assignment never runs and the previous
        // connection stays in place.
        connection = new Connection(new SocketTransport(new SocketConnector().connect(47)));
    }
}
