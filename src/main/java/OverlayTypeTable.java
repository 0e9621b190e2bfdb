// The underlay floor types of the map: one file per type in a group of the config archive.
final class OverlayTypeTable {
    private final Archive archive;
    private final int group;
    private final java.util.HashMap<Integer, OverlayTypeData> cache = new java.util.HashMap<Integer, OverlayTypeData>();

    OverlayTypeTable(Archive archive, int group) {
        this.archive = archive;
        this.group = group;
    }

    final OverlayTypeData get(int check, int id) {
        OverlayTypeData type = cache.get(id);
        if (type == null) {
            type = new OverlayTypeData(new Buffer(archive.getFile(0, group, id)));
            cache.put(id, type);
        }
        return type;
    }
}
