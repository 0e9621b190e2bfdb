// The archives the sound queue and the region packet read.
final class Archives {
    /**
     * Both stay null until assigned, and callers read them directly.
     */
    static Archive tracks;
    static Archive regions;
}
