// A particle effector placed in the world.
final class EffectSource {
    EffectSource original;
    int id;
    EffectDefinition definition;

    final EffectDefinition getDefinition(int check) {
        return definition;
    }
}
