// Two ints held together.
final class Pair {
    /**
     * Both fields are final, so a Pair never changes after construction.
     */
    final int first;
    final int second;

    Pair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
