/**
 * Reconciles a scene's sprites and effects against the source arrays handed to update, ticks the
 * sprites in advance, and draws them in render. Sprites live in a TileStack capped at 32 and
 * effects in a DrawQueue capped at 8. Static flag arrays, shared by every scene, mark which source
 * indexes already have an entry. Scenes are recycled through a ring buffer: release writes a scene
 * at the pool's write index and obtain reads from the read index. A typical cycle is obtain, then
 * update and advance each tick, then render; advance releases the scene itself once its timestamp
 * goes stale.
 */
final class Scene extends Shape {
    /**
     * Set by update and setTimestamp; advance compares it with lastTime to pick the active flag,
     * and releases the scene once now runs more than 750 past it.
     */
    private long timestamp;
    private boolean active;
    /**
     * Fixed 8192-entry table; prepareRender collects the entries that have a model, and release
     * destroys and nulls each one.
     */
    SceneEntity[] slots;
    int count = 0;
    /**
     * Scratch flags shared by all scenes, one per source index; syncSprites clears them on entry,
     * so only the current call's results are valid.
     */
    private static boolean[] slotUsed = new boolean[32];
    private TileStack list;
    private static boolean[] slotUsedSmall = new boolean[8];
    boolean disposed;
    /**
     * Time of the last advance; the next advance uses now minus this as the step size.
     */
    private long lastTime;
    /**
     * Count of sprites in list, including ones marked expiring; adding stops when it reaches 32.
     */
    private int activeCount;
    DrawQueue queue;
    RenderList renderState;
    int mode;
    /**
     * Set by init and markRefresh; the next advance runs each sprite's warmup steps and then
     * clears it.
     */
    private boolean needsRefresh;
    /**
     * Count of effects in queue; adding stops when it reaches 8.
     */
    private int usedCount;
    boolean visible;

    /**
     * A disposed scene ignores updates. The timestamp is stored after both syncs, so sprites
     * created during this call are built with the previous timestamp.
     */
    final void update(BaseRenderer renderer, long timestamp, SpriteSource[] sprites, EffectSource[] effects, boolean partial) {
        if (disposed) return;
        syncSprites(renderer, sprites, partial);
        syncEffects(effects, partial);
        this.timestamp = timestamp;
    }

    /**
     * Equal timestamp and lastTime make the next advance mark the scene clean unless update or
     * setTimestamp changes the timestamp first; needsRefresh makes that advance run the warmup
     * steps.
     */
    private final void init(int time, boolean visible) {
        SceneRegistry.scenes.add(this, true);
        disposed = false;
        timestamp = time;
        lastTime = time;
        needsRefresh = true;
        this.visible = visible;
    }

    /**
     * Each existing sprite is matched by identity against each source or that source's original;
     * the first match marks that index and keeps the sprite. Unmatched sprites are dropped only
     * when partial is false. Unmatched source indexes then get new sprites. For example, if sprite
     * A matches sources[2] and sprite B matches nothing, slot 2 is marked, B is removed or set
     * expiring, and new sprites are created for every other index.
     */
    private final void syncSprites(BaseRenderer renderer, SpriteSource[] sprites, boolean partial) {
        for (int i = 0; i < 32; i++) slotUsed[i] = false;
        outer: for (SceneSprite sprite = (SceneSprite) list.first(56); sprite != null; sprite = (SceneSprite) list.next(-9322)) {
            if (sprites != null) {
                for (int i = 0; i < sprites.length; i++) {
                    // Elements of sprites must be non-null, since the second comparison reads
                    // original from the element.
                    if (sprite.source == sprites[i] || sprite.source == sprites[i].original) {
                        slotUsed[i] = true;
                        sprite.keepAlive(-91);
                        sprite.expiring = false;
                        continue outer;
                    }
                }
            }
            if (!partial) {
                // Sprites still showing particles fade out instead of being removed at once.
                if (sprite.liveParticles == 0) {
                    sprite.unlink(-5922);
                    // Only an actual unlink frees a place in the count; expiring sprites still
                    // take one of the 32.
                    activeCount--;
                } else {
                    sprite.expiring = true;
                }
            }
        }
        if (sprites != null) {
            // Stops at index 32, the size of slotUsed, or once 32 sprites are held. With 30 active
            // and five unmatched sources, only the first two are added.
            for (int i = 0; i < sprites.length && (i != 32 && activeCount != 32); i++) {
                if (!slotUsed[i]) {
                    SceneSprite sprite = new SceneSprite(renderer, sprites[i], this, timestamp);
                    list.add(sprite, true);
                    activeCount++;
                    slotUsed[i] = true;
                }
            }
        }
    }

    /**
     * Only mode is stored; the other four arguments are ignored.
     */
    final void setState(int mode, int unused1, int unused2, int unused3, int unused4) {
        this.mode = mode;
    }

    final RenderList getRenderState() {
        return renderState;
    }

    /**
     * Works like syncSprites with a cap of 8, except that unmatched effects are removed at once
     * and have no fade-out state.
     */
    private final void syncEffects(EffectSource[] effects, boolean partial) {
        for (int i = 0; i < 8; i++) slotUsedSmall[i] = false;
        outer: for (SceneEffect effect = (SceneEffect) queue.first((byte) -96); effect != null; effect = (SceneEffect) queue.next((byte) 68)) {
            if (effects != null) {
                for (int i = 0; i < effects.length; i++) {
                    if (effect.source == effects[i] || effect.source == effects[i].original) {
                        slotUsedSmall[i] = true;
                        effect.keepAlive((byte) 104);
                        continue outer;
                    }
                }
            }
            if (!partial) {
                effect.unlink(7749);
                usedCount--;
                // Keeps the global registered count in step with the effects that actually leave
                // the scene.
                if (effect.isRegistered(-126)) {
                    effect.unregister(113);
                    EffectLimits.registeredCount--;
                }
            }
        }
        if (effects != null) {
            // Bounded by the 8 flags in slotUsedSmall and by the 8-effect cap on the queue.
            for (int i = 0; i < effects.length && (i != 8 && usedCount != 8); i++) {
                if (!slotUsedSmall[i]) {
                    SceneEffect effect = null;
                    // At most 32 effects of kind 1 are registered globally.
                    if (effects[i].getDefinition(48).kind == 1 && EffectLimits.registeredCount < 32) {
                        effect = new SceneEffect(effects[i], this);
                        // A registered effect is also stored globally under its source's id.
                        EffectTables.registered.put(effects[i].id, effect, -81);
                        EffectLimits.registeredCount++;
                    }
                    // Covers effects of other kinds, and kind-1 effects once the global limit is
                    // full; these are created without registration.
                    if (effect == null) effect = new SceneEffect(effects[i], this);
                    queue.add(effect, 0);
                    usedCount++;
                    slotUsedSmall[i] = true;
                }
            }
        }
    }

    /**
     * Returns false after releasing a stale scene, so the caller must stop using it. Otherwise
     * each sprite is stepped by the time since the last advance. For example, lastTime 1000 and
     * now 1016 step each sprite by 16.
     */
    final boolean advance(BaseRenderer renderer, long now) {
        if (timestamp != lastTime) markDirty();
        else markClean();
        // The test uses the timestamp last passed in, not lastTime, so a scene that update no
        // longer touches expires even while advance keeps running.
        if (now - timestamp > 750L) {
            release();
            return false;
        }
        // The cast to int assumes the gap between calls fits in an int.
        int elapsed = (int) (now - lastTime);
        if (needsRefresh) {
            for (SceneSprite sprite = (SceneSprite) list.first(69); sprite != null; sprite = (SceneSprite) list.next(-9322)) {
                // Warmup runs warmupSteps single-unit steps per sprite before the normal step of
                // this call.
                for (int frame = 0; frame < sprite.definition.warmupSteps; frame++) sprite.update(!active, -18910, now, 1, renderer);
            }
            needsRefresh = false;
        }
        for (SceneSprite sprite = (SceneSprite) list.first(108); sprite != null; sprite = (SceneSprite) list.next(-9322)) sprite.update(!active, -18910, now, elapsed, renderer);
        lastTime = now;
        return true;
    }

    private final void markClean() {
        active = false;
    }

    /**
     * Rebuilds the entry list from scratch by scanning all 8192 slots, so its cost does not depend
     * on how many slots are filled.
     */
    final RenderList prepareRender() {
        renderState.entries.clear((byte) -114);
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].model != null) renderState.entries.add(slots[i], 107);
        }
        return renderState;
    }

    final void render(BaseRenderer renderer) {
        // The entry list is emptied before drawing, so a list built by prepareRender does not
        // survive a render call.
        renderState.entries.clear((byte) -101);
        for (SceneSprite sprite = (SceneSprite) list.first(59); sprite != null; sprite = (SceneSprite) list.next(-9322)) sprite.draw(renderer, lastTime, 91);
    }

    /**
     * Once these are nulled, any later syncSprites or syncEffects would dereference null, so this
     * should run only when no scene will be updated again.
     */
    public static void resetStatics() {
        slotUsed = null;
        slotUsedSmall = null;
    }

    final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Marks the scene disposed so update ignores it, and gives back its global effect
     * registrations so EffectLimits stays accurate. It destroys every slot, swaps in empty sprite
     * and effect lists, unlinks the scene, and pushes it into the pool. The slots array and
     * renderState are kept for reuse.
     */
    final void release() {
        disposed = true;
        for (SceneEffect effect = (SceneEffect) queue.first((byte) -96); effect != null; effect = (SceneEffect) queue.next((byte) 118)) {
            if (effect.isRegistered(-126)) {
                effect.unregister(117);
                EffectLimits.registeredCount--;
            }
        }
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].destroy();
                slots[i] = null;
            }
        }
        count = 0;
        list = new TileStack();
        activeCount = 0;
        queue = new DrawQueue();
        usedCount = 0;
        unlink(-5922);
        // Return this scene to the ring-buffer pool for reuse.
        ScenePool.entries[Settings.scenePoolWriteIndex] = this;
        // Addition binds tighter than &, so the index is incremented and then masked to wrap. For
        // example, with a mask of 15, index 15 wraps to 0.
        Settings.scenePoolWriteIndex = Settings.scenePoolWriteIndex + 1 & LocList.bitMasks[Session.scenePoolBits];
    }

    final void markDirty() {
        active = true;
    }

    final void markRefresh() {
        needsRefresh = true;
    }

    /**
     * The pool is non-empty when the read and write indexes differ. A pooled scene was emptied by
     * release, and init clears its disposed flag again.
     */
    static final Scene obtain(int time, boolean visible) {
        if (Settings.scenePoolWriteIndex != PoolCursor.readIndex) {
            Scene scene = ScenePool.entries[PoolCursor.readIndex];
            PoolCursor.readIndex = PoolCursor.readIndex + 1 & LocList.bitMasks[Session.scenePoolBits];
            scene.init(time, visible);
            return scene;
        }
        return new Scene(time, visible);
    }

    /**
     * The visible argument is applied by init; the false assigned here is only an interim default.
     */
    private Scene(int time, boolean visible) {
        active = false;
        disposed = false;
        list = new TileStack();
        activeCount = 0;
        queue = new DrawQueue();
        usedCount = 0;
        needsRefresh = false;
        this.visible = false;
        renderState = new RenderList();
        slots = new SceneEntity[8192];
        init(time, visible);
    }
}
