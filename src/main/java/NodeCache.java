import java.util.HashMap;

// A cache of nodes by key, holding at most its capacity.
final class NodeCache {
    final int capacity;
    private final HashMap<Long, Node> nodes = new HashMap<Long, Node>();

    NodeCache(int capacity) {
        this.capacity = capacity;
    }

    final void release(boolean check) {
        nodes.clear();
    }
}
