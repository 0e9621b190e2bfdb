// A particle emitter placed in the world.
final class SpriteSource {
    SpriteSource original;
    EmitterDefinition definition;
    int x;
    int y;
    int z;
}
