// Stands in for the Microsoft VM's com.ms.dll.Root: keeps an object alive while native code holds it.
package com.ms.dll;

import java.util.ArrayList;

public final class Root {
    private static final ArrayList<Object> roots = new ArrayList<Object>();

    public static synchronized int alloc(Object object) {
        roots.add(object);
        return roots.size();
    }
}
