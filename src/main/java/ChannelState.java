/**
 * Holds eight ints, four main and four alt, each -1 until set.
 */
final class ChannelState {
    int firstMain = -1;
    int secondMain = -1;
    int thirdMain = -1;
    int fourthMain = -1;
    int firstAlt = -1;
    int secondAlt = -1;
    int thirdAlt = -1;
    int fourthAlt = -1;
}
