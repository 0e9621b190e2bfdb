// Stands in for the Microsoft VM's com.ms.awt.WComponentPeer: the Windows peer of a component and its window handle.
package com.ms.awt;

public class WComponentPeer {
    private static int lastHwnd;
    private final int hwnd;

    public WComponentPeer() {
        synchronized (WComponentPeer.class) {
            hwnd = ++lastHwnd;
        }
    }

    public int getTopHwnd() {
        return hwnd;
    }
}
