/*
 * Socket provider whose connect returns the inherited openSocket result; a RuntimeException is
 * rethrown unchanged.
 */
import java.io.IOException;
import java.net.Socket;

final class SocketConnector extends SocketProvider {

	public SocketConnector() {
	}

	final Socket connect(int i) throws IOException {
		try {
			int j = -111 % ((-7 - i) / 47);
			return openSocket((byte) 84);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
}
