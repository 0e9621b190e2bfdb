import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

// Stands in for the game server: listens on this machine (loopback) at the port of the setting server.port,
// accepts connections, counts those open and keeps the bytes they send.
// Start: java -cp <classes> -Dserver.port=N GameServer
final class GameServer implements Runnable {
    final ServerSocket socket;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    final AtomicInteger open = new AtomicInteger();

    GameServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                open.incrementAndGet();
                Thread reader = new Thread() {
                    public void run() {
                        read(client);
                    }
                };
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket client) {
        byte[] chunk = new byte[4096];
        try {
            InputStream in = client.getInputStream();
            for (int n; (n = in.read(chunk)) > 0; ) {
                synchronized (received) {
                    received.write(chunk, 0, n);
                    received.notifyAll();
                }
                System.out.println("server: " + n + " bytes");
            }
            client.close();
        } catch (IOException e) {
        }
        open.decrementAndGet();
    }

    // The bytes received so far, waiting up to timeout ms for at least count of them.
    final byte[] received(int count, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        synchronized (received) {
            while (received.size() < count && System.currentTimeMillis() < end)
                received.wait(Math.max(1, end - System.currentTimeMillis()));
            return received.toByteArray();
        }
    }

    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(Integer.getInteger("server.port", 40001));
        System.out.println("game server stand-in on port " + server.socket.getLocalPort());
        Thread.currentThread().join();
    }
}
