// The owner of an entry, known by its key.
final class Owner {
    /**
     * Starts at zero; nothing in this class sets it.
     */
    int key;
}
