import java.util.ArrayList;

// Hands on the entries that expired, with their owners' keys.
final class Dispatcher {
    static Dispatcher instance = new Dispatcher();
    final ArrayList<QueueEntry> expired = new ArrayList<QueueEntry>();
    final ArrayList<Integer> keys = new ArrayList<Integer>();

    final void handleExpired(int check, int key, QueueEntry entry) {
        keys.add(key);
        expired.add(entry);
    }
}
