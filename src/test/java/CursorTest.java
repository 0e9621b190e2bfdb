/*
 * Checks a window-procedure hook through the com.ms.win32 User32 calls. It then checks an AWT
 * helper that moves the pointer and sets, hides and restores a frame's cursor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assume.assumeFalse;

import com.ms.dll.Callback;
import com.ms.win32.User32;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;

public class CursorTest {

    /**
     * Records the last message it receives and answers 7, so forwarded calls show up.
     */
    static final class Procedure extends Callback {
        int lastMessage;

        int callback(int hwnd, int msg, int wParam, int lParam) {
            lastMessage = msg;
            return 7;
        }
    }

    private static void set(CursorHook hook, String name, int value) throws Exception {
        Field field = CursorHook.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(hook, value);
    }

    @Test
    public void cursorHookAnswersCursorRequestsForItsWindowAndHandsOthersOn() throws Exception {
        Procedure original = new Procedure();
        Procedure other = new Procedure();
        // -4 is GWL_WNDPROC: windows 5 and 6 get their own procedures before the hook takes over
        // window 5.
        User32.SetWindowLong(5, -4, original);
        User32.SetWindowLong(6, -4, other);
        // what attachToComponent does for window 5 (Component.getPeer is gone from this Java)
        CursorHook hook = new CursorHook();
        set(hook, "cursorHandle", User32.LoadCursor(0, 32512));
        set(hook, "hookedHwnd", 5);
        set(hook, "savedWndProc", User32.SetWindowLong(5, -4, hook));
        // 32 is WM_SETCURSOR. The hook answers it with 0 itself, and SetCursor(0) then returns the
        // 32512 cursor the hook had set.
        assertEquals(0, User32.SendMessage(5, 32, 0, 1));
        assertEquals(32512, User32.SetCursor(0));
        // 15, WM_PAINT, is passed on to the saved procedure, and its 7 comes back.
        assertEquals(7, User32.SendMessage(5, 15, 0, 0));
        assertEquals(15, original.lastMessage);
        // For window 6 the request reaches that window's own procedure instead.
        assertEquals(7, hook.callback(6, 32, 0, 1));
        assertEquals(32, other.lastMessage);
    }

    @Test
    public void mouseCursorHelperMovesSetsAndHidesTheCursor() throws Exception {
        // Skipped on headless machines, which have no pointer to move.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Frame frame = new Frame();
        frame.setBounds(0, 0, 200, 200);
        frame.setVisible(true);
        try {
            MouseCursorHelper helper = new MouseCursorHelper();
            helper.movemouse(30, 40);
            assertEquals(new Point(30, 40), MouseInfo.getPointerInfo().getLocation());
            int[] pixels = new int[16 * 16];
            Arrays.fill(pixels, 0xffff0000);
            helper.setcustomcursor(frame, pixels, 16, 16, new Point(1, 1));
            Cursor custom = frame.getCursor();
            assertEquals(Cursor.CUSTOM_CURSOR, custom.getType());
            helper.showcursor(frame, false);
            assertNotSame(custom, frame.getCursor());
            assertEquals(Cursor.CUSTOM_CURSOR, frame.getCursor().getType());
            // Passing null still restores the frame's cursor, so the helper holds on to the
            // component from the earlier calls.
            helper.showcursor(null, true);
            assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
        } finally {
            frame.dispose();
        }
    }
}
