interface NativeObject {
    /**
     * MapData.dispose calls w(true) before it zeroes nativeid.
     */
    void w(boolean b);
}
