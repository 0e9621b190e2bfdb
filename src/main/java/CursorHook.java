/*
 * Hooks the top-level native window behind an AWT component by replacing its window procedure with
 * this callback, so the cursor over that window can be set or hidden. attachToComponent moves the
 * hook between windows and sends a private message that callback answers by setting the cursor.
 * Every other message goes on to the saved procedure.
 */
import com.ms.awt.WComponentPeer;
import com.ms.dll.Callback;
import com.ms.dll.Root;
import com.ms.win32.User32;

import java.awt.Component;

/**
 * Subclasses {@link Callback} to override window procedure.
 */
final class CursorHook extends Callback {
	/** Currently hooked HWND. */
	private volatile int hookedHwnd;
	private int cursorHandle;
	private boolean initialized;
	private volatile boolean cursorEnabled = true;
	private volatile int savedWndProc;

	final void attachToComponent(Component component, int cursorID, boolean enable) {
		int hwnd = ((WComponentPeer) component.getPeer()).getTopHwnd();
		// Nothing happens unless the window changed or the requested enable state differs from the
		// current one.
		if (hwnd != hookedHwnd || enable == !cursorEnabled) {
			if (!initialized) {
				cursorHandle = User32.LoadCursor(0, 32512);
				Root.alloc(this);
				initialized = true;
			}
			if (!(hookedHwnd == hwnd)) {
				// The previously hooked window gets its saved procedure back before the new window
				// is hooked.
				if (hookedHwnd != 0) {
					cursorEnabled = true;
					User32.SendMessage(hookedHwnd, 101024, 0, 0);
					synchronized (this) {
						User32.SetWindowLong(hookedHwnd, -4, savedWndProc);
					}
				}
				synchronized (this) {
					hookedHwnd = hwnd;
					savedWndProc = User32.SetWindowLong(hookedHwnd, -4, this);
				}
			}
			cursorEnabled = enable;
			User32.SendMessage(hwnd, 101024, cursorID, 0);
		}
	}

	synchronized final int callback(int hwnd, int msgid, int wParam, int lParam) {
		// Messages for any other window are forwarded to that window's current procedure.
		if (hookedHwnd != hwnd) {
			return User32.CallWindowProc(User32.GetWindowLong(hwnd, -4), hwnd, msgid, wParam, lParam);
		} else {
			if (msgid == 32 && (65535 & lParam) == 1) {
				User32.SetCursor(cursorEnabled ? cursorHandle : 0);
				return 0;
			}
			if (msgid == 101024) {
				User32.SetCursor(cursorEnabled ? cursorHandle : 0);
				return 0;
			}
			// On this message the hook forgets the window and re-enables the cursor, but it still
			// forwards the message.
			if (msgid == 2) {
				hookedHwnd = 0;
				cursorEnabled = true;
			}
			return User32.CallWindowProc(savedWndProc, hwnd, msgid, wParam, lParam);
		}
	}

	final void setCursorPosition(boolean center, int y, int x) {
		User32.SetCursorPos(x, y);
		if (center) {
			savedWndProc = 76;
		}
	}
}
