/**
 * Holds one shared Sampler, which is null until it is assigned.
 */
final class TextureRegistry {
    static Sampler provider;
}
