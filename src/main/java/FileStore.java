import java.io.File;
import java.util.Hashtable;

// The registered files by name.
final class FileStore {
    /**
     * A Hashtable synchronizes each call and throws on a null name or file.
     */
    static Hashtable<String, File> filesByName = new Hashtable<String, File>();
}
