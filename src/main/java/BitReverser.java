// The map sprite types: one file per id in a group of the config archive.
final class BitReverser {
    private final Archive archive;
    private final int group;
    private final java.util.HashMap<Integer, ModelDef> cache = new java.util.HashMap<Integer, ModelDef>();

    BitReverser(Archive archive, int group) {
        this.archive = archive;
        this.group = group;
    }

    final ModelDef get(int id, byte check) {
        ModelDef def = cache.get(id);
        if (def == null) {
            def = new ModelDef(new Buffer(archive.getFile(0, group, id)));
            cache.put(id, def);
        }
        return def;
    }
}
