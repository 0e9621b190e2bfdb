// An effector of a scene.
final class SceneEffect extends ImageBuffer {
    EffectSource source;
    EffectDefinition definition;
    /**
     * -1 means the effect holds no slot in EffectTables.registered.effects.
     */
    int registeredId = -1;

    SceneEffect(EffectSource source, Scene scene) {
        this.source = source;
        // The definition is cached here, and keepAlive reads it again so that later changes in the
        // source reach this effect.
        this.definition = source.getDefinition(0);
    }

    final void keepAlive(byte check) {
        definition = source.getDefinition(0);
    }

    final boolean isRegistered(int check) {
        // Checks that the map entry is this object as well, so an id that now maps to another
        // effect does not count.
        return registeredId != -1 && EffectTables.registered.effects.get(registeredId) == this;
    }

    final void unregister(int check) {
        if (isRegistered(0)) {
            EffectTables.registered.effects.remove(registeredId);
        }
        // The id is cleared even when the effect was not registered.
        registeredId = -1;
    }
}
