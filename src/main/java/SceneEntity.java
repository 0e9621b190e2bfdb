// One particle of a scene.
final class SceneEntity extends ImageBuffer {
    AbstractRenderer model;
    SceneSprite emitter;
    int slot;
    int x;
    int y;
    int z;
    int speedX;
    int speedY;
    int speedZ;
    int age;

    /**
     * Lowers both the emitter's count and the scene's count, then unlinks. The caller must still
     * clear the scene slot, as SceneSprite.update does.
     */
    final void destroy() {
        emitter.liveParticles--;
        emitter.scene.count--;
        unlink(0);
    }
}
