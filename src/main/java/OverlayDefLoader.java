// The loc types: one file per loc id in a group of the config archive.
final class OverlayDefLoader extends TypeGroup<OverlayDef> {

    OverlayDefLoader(Archive archive, int group) {
        super(archive, group);
    }

    OverlayDef decode(Buffer in) {
        return new OverlayDef(this, in);
    }

    /**
     * Returns whatever lookup(id) gives; check is unused.
     */
    final OverlayDef get(int id, boolean check) {
        return lookup(id);
    }
}
