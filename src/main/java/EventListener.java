/**
 * Receives an int index and, separately, a started flag paired with a ListEntry.
 */
interface EventListener {

    void onIndex(int index);

    void onToggle(boolean started, ListEntry entry);
}
