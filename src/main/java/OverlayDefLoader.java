// The loc types: one file per loc id in a group of the config archive.
final class OverlayDefLoader {
    private final Archive archive;
    private final int group;
    private final java.util.HashMap<Integer, OverlayDef> cache = new java.util.HashMap<Integer, OverlayDef>();

    OverlayDefLoader(Archive archive, int group) {
        this.archive = archive;
        this.group = group;
    }

    final OverlayDef get(int id, boolean check) {
        OverlayDef def = cache.get(id);
        if (def == null) {
            def = new OverlayDef(this, new Buffer(archive.getFile(0, group, id)));
            cache.put(id, def);
        }
        return def;
    }
}
