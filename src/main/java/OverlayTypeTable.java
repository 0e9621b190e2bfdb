// The underlay floor types of the map: one file per type in a group of the config archive.
final class OverlayTypeTable extends TypeGroup<OverlayTypeData> {

    OverlayTypeTable(Archive archive, int group) {
        super(archive, group);
    }

    OverlayTypeData decode(Buffer in) {
        return new OverlayTypeData(in);
    }

    /**
     * Matches OverlayDefLoader.get except for the argument order; check is unused.
     */
    final OverlayTypeData get(int check, int id) {
        return lookup(id);
    }
}
