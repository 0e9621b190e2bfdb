// A batch of entries that a toolkit draws in one call.
final class RenderBatch {
    final Entries entries = new Entries();

    static final class Entries extends DrawQueue {
        final ImageBuffer first(int check) {
            return first((byte) 0);
        }

        final ImageBuffer next(int check) {
            return next((byte) 0);
        }
    }
}
