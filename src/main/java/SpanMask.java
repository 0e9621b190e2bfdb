// A mask given as one horizontal span (start, length) per row.
final class SpanMask extends MixSource {
    int[] spanStarts;
    int[] spanLengths;

    SpanMask(int[] spanStarts, int[] spanLengths) {
        this.spanStarts = spanStarts;
        this.spanLengths = spanLengths;
    }
}
