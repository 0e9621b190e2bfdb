// The update nodes by id and type, made on first use.
final class NodeLookup {
    static CanvasBindingCache nodes = new CanvasBindingCache(64);

    static final UpdateNode find(int id, int type, int check) {
        // The type goes in the high 32 bits and the masked id in the low 32, so a negative id
        // cannot reach the type bits. For example, type 2 and id 5 give 0x200000005.
        long key = (long) type << 32 | id & 0xffffffffL;
        UpdateNode node = (UpdateNode) nodes.get(key, (byte) 0);
        // A miss creates and stores an empty node, so find never returns null.
        if (node == null) {
            node = new UpdateNode();
            nodes.put(node, key, (byte) 0);
        }
        return node;
    }
}
