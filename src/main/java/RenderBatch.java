// A batch of entries that a toolkit draws in one call.
final class RenderBatch {
    /**
     * It is final, so the batch keeps the same queue for its whole life.
     */
    final DrawQueue entries = new DrawQueue();
}
