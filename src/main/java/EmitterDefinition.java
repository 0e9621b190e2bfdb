// How an emitter makes particles.
final class EmitterDefinition {
    int warmupSteps;
    // particles per second
    int rate;
    // milliseconds a particle lives
    int lifetime;
    int speedX;
    int speedY;
    int speedZ;
    int color;
    int size;
}
