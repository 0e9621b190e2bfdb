// The particles of a scene to be drawn.
final class RenderList {
    /**
     * It is not final, so the queue can be replaced.
     */
    DrawQueue entries = new DrawQueue();
}
