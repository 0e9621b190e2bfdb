import java.util.ArrayList;

// Hands on the owners' keys of the entries that expired.
final class Dispatcher {
    static Dispatcher instance = new Dispatcher();
    final ArrayList<Integer> keys = new ArrayList<Integer>();

    final void handleExpired(int check, int key, QueueEntry entry) {
        // Keys accumulate in arrival order, and a repeated key is added again.
        keys.add(key);
    }
}
