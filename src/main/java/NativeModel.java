/**
 * Wraps a model whose geometry and animation are held natively under the nativeid handle. The data
 * constructor flattens vertex positions, bone ids and per-animation frame values into int arrays
 * and passes them, with the ModelData arrays, to the native R; the other constructor hands only
 * the owner to the native oa. Drawing, filling and mixing are forwarded to the owner's current
 * context, and bounds come back through the static NativeContext.scratch array. When the owner
 * reports more than one context, acquireLock and release guard the inherited locked flag with this
 * object's monitor.
 */
final class NativeModel extends ChannelBase implements NativeObject {
    Vertex[] vertices;
    Bone[] bones;
    private NativeContext owner;
    /**
     * Native handle; finalize hands the object to Finalizer only while it is non-zero.
     */
    long nativeid;
    private MapData world;

    final native int fa();

    final native int ua();

    final void submitBatch(int i1, int[] is, int i2, int i3, int i4, int i5, boolean z1) {
        // Forwards the stored native handle along with all arguments to the private native l.
        this.l(this.nativeid, i1, is, i2, i3, i4, i5, z1);
    }

    private final native void oa(NativeContext toolkit);

    final native int G();

    final native int RA();

    final void release() {
        // With one context or fewer the flag is not touched, matching acquireLock, which also
        // skips locking then.
        if (this.owner.contextCount > 1) {
            synchronized (this) {
                this.locked = false;
                // Wakes every thread blocked in acquireLock so one of them can claim the flag.
                this.notifyAll();
            }
        }

    }

    final native boolean F();

    final native void linkNodes(NativeModel source, NativeModel target, int mode, boolean firstFlag, boolean secondFlag);

    final native void k(int value);

    final native Handle ba(Handle handle);

    final native int HA();

    private final native void l(long id, int mode, int[] values, int first, int second, int third, int fourth, boolean flag);

    final boolean dispatchWithPort(int i1, int i2, AbstractBuffer matrix, boolean z1, int i3, int i4) {
        return this.owner.currentContext().checkState(this, i1, i2, matrix, z1, i4);
    }

    final native void v();

    private final native void A(long id, int mode, boolean flag);

    final void draw(AbstractBuffer matrix, ScreenBounds bounds, int i1, int i2) {
        // A null bounds passes null instead of the scratch array, so nothing is read back.
        if (bounds == null) {
            this.owner.currentContext().mixSamples(this, matrix, null, i1, i2);
        } else {
            // Cleared first so visible reads false unless the context writes a non-zero sixth
            // slot. scratch is static and shared, so its six values are copied out right after the
            // call.
            NativeContext.scratch[5] = 0;
            this.owner.currentContext().mixSamples(this, matrix, NativeContext.scratch, i1, i2);
            bounds.left = NativeContext.scratch[0];
            bounds.top = NativeContext.scratch[1];
            bounds.right = NativeContext.scratch[2];
            bounds.bottom = NativeContext.scratch[3];
            bounds.depth = NativeContext.scratch[4];
            bounds.visible = NativeContext.scratch[5] != 0;
        }

    }

    final void unsupportedLoad(byte b1, byte[] data) {
        // Raw loading is not available for this model type; any call throws.
        throw new RuntimeException();
    }

    final ChannelBase copy(byte b1, int i1, boolean z1) {
        return this.owner.currentContext().createChannel(this, b1, i1, z1);
    }

    final native void VA(int value);

    final native void aa(short first, short second);

    final native void I(int mode, int[] values, int first, int second, int third, boolean flag, int count, int[] output);

    public final native void w(boolean enabled);

    final boolean isReady() {
        return true;
    }

    final Bone[] getBones() {
        return this.bones;
    }

    final void acquireLock() {
        if (this.owner.contextCount > 1) {
            synchronized (this) {
                // The loop rechecks the flag after every wake-up, and interrupts are swallowed, so
                // a waiter keeps waiting until release clears it.
                while (this.locked) {
                    try {
                        this.wait();
                    } catch (InterruptedException ignored) {
                    }
                }

                this.locked = true;
            }
        }

    }

    final void attach(AbstractBuffer matrix, int i1, boolean z1) {
        // The matrix must be a NativeBuffer, since only its native handle is passed; any other
        // AbstractBuffer throws ClassCastException.
        this.A(((NativeBuffer) matrix).nativeid, i1, z1);
    }

    final native boolean r();

    final byte[] getData() {
        throw new RuntimeException();
    }

    final native void H(int x, int y, int z);

    final native int EA();

    final Vertex[] getVertices() {
        return this.vertices;
    }

    final native int ma();

    final native void FA(int value);

    protected final void finalize() {
        if (this.nativeid != 0L) {
            Finalizer.release(this, (byte) 102);
        }

    }

    final boolean dispatch(int i1, int i2, AbstractBuffer matrix, boolean z1, int i3) {
        return this.owner.currentContext().isActive(this, i1, i2, matrix, z1);
    }

    final native int WA();

    final native void s(int value);

    final native void C(int value);

    final native void LA(int value);

    final void touch() {
    }

    final void fillStateSimple(AbstractBuffer matrix, ScreenBounds bounds, int i1) {
        if (bounds == null) {
            this.owner.currentContext().fillSamples(this, matrix, null, i1);
        } else {
            NativeContext.scratch[5] = 0;
            this.owner.currentContext().fillSamples(this, matrix, NativeContext.scratch, i1);
            bounds.left = NativeContext.scratch[0];
            bounds.top = NativeContext.scratch[1];
            bounds.right = NativeContext.scratch[2];
            bounds.bottom = NativeContext.scratch[3];
            bounds.depth = NativeContext.scratch[4];
            bounds.visible = NativeContext.scratch[5] != 0;
        }

    }

    final native void P(int first, int second, int third, int fourth);

    final native int na();

    final native void ia(short first, short second);

    final void onLayout(int i1, int i2, int i3, int i4) {
    }

    NativeModel(NativeContext owner, MapData world, ModelData data, int i1, int i2, int i3, int i4) {
        this.owner = owner;
        this.world = world;
        this.vertices = data.vertices;
        this.bones = data.bones;
        // Missing vertex or bone arrays count as zero entries instead of failing.
        int vertexCount = data.vertices == null ? 0 : data.vertices.length;
        int boneCount = data.bones == null ? 0 : data.bones.length;
        // Three ints per vertex followed by one per bone; two vertices and one bone give x0, y0,
        // z0, x1, y1, z1, id0, seven values.
        int[] vertexData = new int[vertexCount * 3 + boneCount];
        int i = 0;

        int usedOffset;
        int ia;
        int valOff;
        for (usedOffset = 0; usedOffset < vertexCount; ++usedOffset) {
            vertexData[i++] = this.vertices[usedOffset].x;
            vertexData[i++] = this.vertices[usedOffset].y;
            vertexData[i++] = this.vertices[usedOffset].z;
        }

        for (usedOffset = 0; usedOffset < boneCount; ++usedOffset) {
            vertexData[i++] = this.bones[usedOffset].id;
        }

        // Seven values per animation first, then each animation's duration after all of them.
        usedOffset = data.animations == null ? 0 : data.animations.length;
        // Eight slots per animation; with two animations the first loop fills indexes 0 to 13 and
        // the durations land at 14 and 15.
        int[] animations = new int[usedOffset * 8];
        valOff = 0;

        for (ia = 0; ia < usedOffset; ++ia) {
            BoneAnimation boneAnim = data.animations[ia];
            // Frame values come from the shared frame lookup keyed by the animation's frameIndex,
            // not from the animation itself.
            AnimationFrame frame = AnimationFrames.lookup(0, boneAnim.frameIndex);
            animations[valOff++] = boneAnim.boneId;
            animations[valOff++] = frame.offsetX;
            animations[valOff++] = frame.offsetY;
            animations[valOff++] = frame.offsetZ;
            animations[valOff++] = frame.scale;
            animations[valOff++] = frame.speed;
            // The looping flag is encoded as -1 for true and 0 for false.
            animations[valOff++] = frame.looping ? -1 : 0;
        }

        for (ia = 0; ia < usedOffset; ++ia) {
            BoneAnimation boneAnim = data.animations[ia];
            animations[valOff++] = boneAnim.duration;
        }

        // The separate vertex and bone counts tell the native side where vertexData switches from
        // vertex triples to bone ids.
        this.R(this.owner, this.world, data.vertexCount, data.usedVertexCount, data.vertexX, data.vertexY, data.vertexZ, data.vertexLabels, data.vertexFlags, data.faceCount, data.faceA, data.faceB, data.faceC, data.faceTypes, data.facePriorities, data.faceAlphas, data.faceLabels, data.faceColors, data.faceMaterials, data.faceGroups, data.priority, data.faceTextureIndices, data.textureCount, data.textureTypes, data.textureP, data.textureM, data.textureN, data.textureScaleX, data.textureScaleY, data.textureScaleZ, data.textureRotations, data.textureDirections, data.textureSpeeds, data.textureU, data.textureV, vertexData, vertexCount, boneCount, i1, i2, i3, i4, animations);
    }

    final native boolean NA();

    NativeModel(NativeContext owner) {
        this.owner = owner;
        this.world = null;
        // No ModelData is involved here, so vertices and bones stay null and the native oa
        // receives only the owner context.
        this.oa(owner);
    }

    final native int V();

    final native void p(int x, int y, Surface source, Surface target, int first, int second, int third);

    final void attachChild(ChannelBase child, int i1, int i2, int i3, boolean z1) {
        this.owner.currentContext().mixBuffers(this, child, i1, i2, i3, z1);
    }

    private final native void R(NativeContext toolkit, MapData world, int vertexCount, int usedVertexCount, int[] vertexX, int[] vertexY, int[] vertexZ, int[] vertexLabels, short[] vertexFlags, int faceCount, short[] faceA, short[] faceB, short[] faceC, byte[] faceTypes, byte[] facePriorities, byte[] faceAlphas, byte[] faceLabels, short[] faceColors, short[] faceMaterials, int[] faceGroups, byte priority, short[] faceTextureIndices, int textureCount, byte[] textureTypes, short[] textureP, short[] textureM, short[] textureN, int[] textureScaleX, int[] textureScaleY, int[] textureScaleZ, byte[] textureRotations, byte[] textureDirections, int[] textureSpeeds, int[] textureU, int[] textureV, int[] vertexData, int vertexTotal, int boneTotal, int i1, int i2, int i3, int i4, int[] animationData);

    final native void O(int x, int y, int z);

    final native void a(int value);

    final native void wa();

    private final void dispatchArray(int[] is, AbstractBuffer matrix) {
        // The current context fills the given int array, which loadState then reads back.
        this.owner.currentContext().writeSamples(this, is, matrix);
    }

    final native int da();

    // Reads back the per-vertex and per-bone values the renderer wrote into the shared state buffer.
    final void loadState(AbstractBuffer matrix) {
        // The read order must match what writeSamples writes: nine ints per vertex, then three per
        // bone.
        this.dispatchArray(NativeContext.sharedInts, matrix);
        int idx = 0;
        int i;
        Vertex[] vs;
        if (this.vertices != null) {
            for (i = 0; i < this.vertices.length; ++i) {
                vs = this.vertices;
                // Values fill the vertex's 3x3 fields row by row; with two vertices, indexes 0 to
                // 17 are consumed and the first bone starts at 18.
                vs[i].m00 = NativeContext.sharedInts[idx++];
                vs[i].m01 = NativeContext.sharedInts[idx++];
                vs[i].m02 = NativeContext.sharedInts[idx++];
                vs[i].m10 = NativeContext.sharedInts[idx++];
                vs[i].m11 = NativeContext.sharedInts[idx++];
                vs[i].m12 = NativeContext.sharedInts[idx++];
                vs[i].m20 = NativeContext.sharedInts[idx++];
                vs[i].m21 = NativeContext.sharedInts[idx++];
                vs[i].m22 = NativeContext.sharedInts[idx++];
            }
        }

        if (this.bones != null) {
            for (i = 0; i < this.bones.length; ++i) {
                Bone vecTarget = this.bones[i];
                // Position values go to the shared bone when there is one, while the matrix is
                // always stored on this model's own bone.
                vecTarget = vecTarget.shared != null ? vecTarget.shared : vecTarget;
                // An existing matrix is overwritten with set to reuse it; only the first load
                // allocates a copy.
                if (this.bones[i].matrix != null) {
                    this.bones[i].matrix.set(matrix);
                } else {
                    this.bones[i].matrix = matrix.copy();
                }

                vecTarget.x = NativeContext.sharedInts[idx++];
                vecTarget.y = NativeContext.sharedInts[idx++];
                vecTarget.z = NativeContext.sharedInts[idx++];
            }
        }

    }
}
