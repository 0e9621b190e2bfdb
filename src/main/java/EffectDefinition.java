// How an effector moves particles: kind 1 acts on every scene, the others on their own scene.
final class EffectDefinition {
    int kind;
    // speed added per second
    int accelX;
    int accelY;
    int accelZ;
}
