// How many sounds wait in SoundSlots.
final class SoundQueue {
    static int size;
}
