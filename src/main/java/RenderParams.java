// The sampler state a Direct3D texture is drawn with.
final class RenderParams {
    /**
     * False until it is set.
     */
    boolean filtered;
}
