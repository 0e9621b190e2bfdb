// Stands in for the Microsoft VM's com.ms.dll.Callback: a Java object that native code calls through its callback method.
package com.ms.dll;

public class Callback {
}
