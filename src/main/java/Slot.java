abstract class Slot extends ImageBuffer {
    int index;

    abstract int resolve(SlotSource source);

    public Slot() {
    }

    abstract void dispose();
}
