// The map sprite types: one file per id in a group of the config archive.
final class BitReverser extends TypeGroup<ModelDef> {

    BitReverser(Archive archive, int group) {
        super(archive, group);
    }

    ModelDef decode(Buffer in) {
        return new ModelDef(in);
    }

    /**
     * check is ignored; this only forwards to lookup.
     */
    final ModelDef get(int id, byte check) {
        return lookup(id);
    }
}
