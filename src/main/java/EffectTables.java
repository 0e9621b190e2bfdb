import java.util.HashMap;

// The effectors of kind 1, which act on the particles of every scene, by id.
final class EffectTables {
    static EffectTables registered = new EffectTables();
    HashMap<Integer, SceneEffect> effects = new HashMap<Integer, SceneEffect>();

    final void put(int id, SceneEffect effect, int check) {
        effects.put(id, effect);
        // An earlier effect of the same id is replaced but keeps its registeredId.
        effect.registeredId = id;
    }
}
