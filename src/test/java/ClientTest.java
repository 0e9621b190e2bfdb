import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

// The program's start on the stand-in cache and the game server stand-in: the window shows the area's map while the
// connection stands open, and closing the window closes the connection and ends the program.
public class ClientTest {

    @Test(timeout = 60000)
    public void showsTheAreaAndEndsWhenTheWindowCloses() throws Exception {
        File dir = Files.createTempDirectory("client").toFile();
        // Set before main starts, since the program reads these settings.
        System.setProperty("audio.out", new File(dir, "out.wav").getPath());
        System.setProperty("options.file", new File(dir, "options.txt").getPath());
        // Port 0 lets the system pick a free port.
        GameServer server = new GameServer(0);
        System.setProperty("server.port", "" + server.socket.getLocalPort());
        // Carries an exception out of the program thread to the assertions.
        final Exception[] failure = new Exception[1];
        Thread program = new Thread() {
            public void run() {
                try {
                    client.main(new String[] {"stubs/cache"});
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        program.start();
        int green = MapRendererTest.ground(0x40a040), brown = MapRendererTest.ground(0x806040);
        // 8 pixels a square: square (5, 30) and (35, 30) of the area, counted from its lower-left corner;
        // the frame is drawn column by column, so (5, 30) is drawn before (35, 30)
        while (client.toolkit == null || client.toolkit.pixels[(63 - 30) * 8 * 512 + 35 * 8 + 4 * 513] != brown)
            Thread.sleep(50);
        assertEquals(green, client.toolkit.pixels[(63 - 30) * 8 * 512 + 5 * 8 + 4 * 513]);
        assertTrue(client.frame.isShowing());
        while (server.open.get() == 0)
            Thread.sleep(50);
        client.frame.dispatchEvent(new WindowEvent(client.frame, WindowEvent.WINDOW_CLOSING));
        program.join(20000);
        assertFalse(program.isAlive());
        assertNull(failure[0]);
        assertFalse(client.frame.isDisplayable());
        // 44 bytes is a bare WAV header, so a longer file means sound was written.
        assertTrue(new File(dir, "out.wav").length() > 44);
        // Waits until the server has seen the connection close.
        while (server.open.get() != 0)
            Thread.sleep(50);
        server.socket.close();
    }
}
