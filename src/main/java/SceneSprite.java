// An emitter of a scene: makes particles at its definition's rate and moves them under the effectors.
final class SceneSprite extends ImageBuffer {
    SpriteSource source;
    EmitterDefinition definition;
    Scene scene;
    boolean expiring;
    /**
     * This emitter's particles in scene.slots: update raises it on each emission, and
     * SceneEntity.destroy lowers it.
     */
    int liveParticles;
    // particle-milliseconds not yet emitted
    private int emitted;
    private AbstractRenderer model;
    /**
     * A reused output array for the projection, so draw allocates nothing per particle.
     */
    private int[] screen = new int[3];

    SceneSprite(BaseRenderer renderer, SpriteSource source, Scene scene, long timestamp) {
        this.source = source;
        this.scene = scene;
        this.definition = source.definition;
        int size = definition.size;
        // A size of zero or less leaves model null, so draw then skips every particle of this
        // emitter.
        if (size > 0) {
            int[] pixels = new int[size * size];
            // Forcing the top byte makes each pixel the definition colour at full opacity.
            java.util.Arrays.fill(pixels, 0xff000000 | definition.color);
            model = renderer.createRendererFromPixels(pixels, 0, size, size, size, false);
        }
    }

    final void keepAlive(int check) {
        definition = source.definition;
    }

    // Moves, ages and ends this emitter's particles; a stale scene or an expiring emitter makes no new ones.
    final void update(boolean stale, int check, long now, int elapsed, BaseRenderer renderer) {
        SceneEntity[] slots = scene.slots;
        for (int i = 0; i < slots.length; i++) {
            SceneEntity particle = slots[i];
            // All emitters share scene.slots; this check limits the work to this emitter's own
            // particles.
            if (particle == null || particle.emitter != this) {
                continue;
            }
            particle.age += elapsed;
            // A particle is removed once its summed age reaches the lifetime, which uses the same
            // unit as elapsed.
            if (particle.age >= definition.lifetime) {
                particle.destroy();
                slots[i] = null;
                continue;
            }
            for (SceneEffect effect = (SceneEffect) scene.queue.first((byte) 0); effect != null; effect = (SceneEffect) scene.queue.next((byte) 0)) {
                // Scene-queue effectors of kind 1 are skipped here, while registered effects apply
                // whatever their kind.
                if (effect.definition.kind != 1) {
                    accelerate(particle, effect.definition, elapsed);
                }
            }
            for (SceneEffect effect : EffectTables.registered.effects.values()) {
                accelerate(particle, effect.definition, elapsed);
            }
            // Speeds are per 1000 units of elapsed time and the division truncates, e.g. speed 30
            // over 16 units moves 480 / 1000 = 0.
            particle.x += particle.speedX * elapsed / 1000;
            particle.y += particle.speedY * elapsed / 1000;
            particle.z += particle.speedZ * elapsed / 1000;
        }
        // Existing particles have already moved and aged, so an expiring emitter still drains out.
        if (stale || expiring) {
            return;
        }
        // The remainder carries over between calls: rate 50 over 30 units gives 1500, so one
        // particle is due now and 500 is kept.
        emitted += elapsed * definition.rate;
        int due = emitted / 1000;
        emitted %= 1000;
        // Only empty slots take new particles. When every slot is full, whatever is still due is
        // dropped rather than carried.
        for (int i = 0; i < slots.length && due > 0; i++) {
            if (slots[i] == null) {
                SceneEntity particle = new SceneEntity();
                particle.emitter = this;
                particle.model = model;
                particle.slot = i;
                particle.x = source.x;
                particle.y = source.y;
                particle.z = source.z;
                particle.speedX = definition.speedX;
                particle.speedY = definition.speedY;
                particle.speedZ = definition.speedZ;
                slots[i] = particle;
                scene.count++;
                liveParticles++;
                due--;
            }
        }
    }

    private static void accelerate(SceneEntity particle, EffectDefinition effect, int elapsed) {
        particle.speedX += effect.accelX * elapsed / 1000;
        particle.speedY += effect.accelY * elapsed / 1000;
        particle.speedZ += effect.accelZ * elapsed / 1000;
    }

    // Puts this emitter's particles on the scene's render list and draws those in front of the camera.
    final void draw(BaseRenderer renderer, long time, int check) {
        SceneEntity[] slots = scene.slots;
        for (int i = 0; i < slots.length; i++) {
            SceneEntity particle = slots[i];
            if (particle == null || particle.emitter != this || particle.model == null) {
                continue;
            }
            // Every particle with a model is queued on the render list, including those that are
            // not drawn next.
            scene.renderState.entries.add(particle, 0);
            renderer.H(particle.x, particle.y, particle.z, screen);
            // Draws at screen[0], screen[1] only when screen[2] is not negative.
            if (screen[2] >= 0) {
                particle.model.drawSprite(screen[0], screen[1]);
            }
        }
    }
}
