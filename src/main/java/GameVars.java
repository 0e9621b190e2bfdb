// The game variables the map reads: whole ints, and flags packed 32 to an int of the same array.
final class GameVars implements Mixer {
    final int[] values;

    GameVars(int count) {
        values = new int[count];
    }

    public int getValue(int id, int check) {
        return values[id];
    }

    public int getFlag(boolean check, int id) {
        // Id 37 reads bit 5 of values[1]; an id beyond the array throws.
        return values[id >> 5] >>> (id & 31) & 1;
    }
}
