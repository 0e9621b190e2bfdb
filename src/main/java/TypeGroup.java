import java.util.HashMap;

// The types of one group of the config archive: one file per id, each read once.
abstract class TypeGroup<T> {
    private final Archive archive;
    private final int group;
    private final HashMap<Integer, T> cache = new HashMap<Integer, T>();

    TypeGroup(Archive archive, int group) {
        this.archive = archive;
        this.group = group;
    }

    abstract T decode(Buffer in);

    final T lookup(int id) {
        // Each id is decoded once and kept. A null from decode isn't kept, so that id is decoded
        // again.
        T type = cache.get(id);
        if (type == null) {
            type = decode(new Buffer(archive.getFile(0, group, id)));
            cache.put(id, type);
        }
        return type;
    }
}
