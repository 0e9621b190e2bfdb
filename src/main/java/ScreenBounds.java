/**
 * A screen rectangle given by its edges, with a depth and a visibility flag.
 */
final class ScreenBounds {
    int left;
    int top;
    int right;
    int bottom;
    int depth;
    boolean visible;
}
