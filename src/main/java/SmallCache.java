/**
 * A fixed array of object slots, sized at construction and all null at first.
 */
final class SmallCache {
    final Object[] slots;

    SmallCache(int size, int check) {
        slots = new Object[size];
    }
}
