/**
 * Loads a native library by name and returns false, rather than throwing, when linking fails.
 */
final class LibraryLoader {
    static boolean load(String name, byte check) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
