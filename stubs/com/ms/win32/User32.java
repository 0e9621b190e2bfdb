// Stands in for the Microsoft VM's com.ms.win32.User32: keeps the window procedures, the cursor and its position it is given.
package com.ms.win32;

import com.ms.dll.Callback;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class User32 {
    private static final HashMap<Long, Integer> windowLongs = new HashMap<Long, Integer>();
    private static final HashMap<Integer, Callback> procedures = new HashMap<Integer, Callback>();
    private static int cursor;
    private static int cursorX;
    private static int cursorY;

    public static int LoadCursor(int instance, int id) {
        // Returns id itself; Win32 LoadCursor loads a cursor and returns a new handle.
        return id;
    }

    public static synchronized int SetCursor(int handle) {
        int previous = cursor;
        cursor = handle;
        return previous;
    }

    public static synchronized boolean SetCursorPos(int x, int y) {
        // Only records the coordinates; Win32 SetCursorPos moves the screen cursor.
        cursorX = x;
        cursorY = y;
        return true;
    }

    public static synchronized int GetWindowLong(int hwnd, int index) {
        Integer value = windowLongs.get((long) hwnd << 32 | index & 0xffffffffL);
        return value == null ? 0 : value;
    }

    public static synchronized int SetWindowLong(int hwnd, int index, int value) {
        int previous = GetWindowLong(hwnd, index);
        windowLongs.put((long) hwnd << 32 | index & 0xffffffffL, value);
        return previous;
    }

    public static synchronized int SetWindowLong(int hwnd, int index, Callback procedure) {
        int handle = 0x10000 + procedures.size();
        procedures.put(handle, procedure);
        return SetWindowLong(hwnd, index, handle);
    }

    public static int SendMessage(int hwnd, int msg, int wParam, int lParam) {
        return CallWindowProc(GetWindowLong(hwnd, -4), hwnd, msg, wParam, lParam);
    }

    // A procedure set as a Callback is called; any other is the default procedure, which answers 0.
    public static int CallWindowProc(int procedure, int hwnd, int msg, int wParam, int lParam) {
        Callback callback;
        synchronized (User32.class) {
            callback = procedures.get(procedure);
        }
        if (callback == null) {
            return 0;
        }
        try {
            for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals("callback") && m.getParameterTypes().length == 4) {
                        m.setAccessible(true);
                        return (Integer) m.invoke(callback, hwnd, msg, wParam, lParam);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return 0;
    }
}
