interface Sampler
{
    public abstract int[] sampleInts(float f, int width, int height, int viewY, int viewX, boolean applyFog);
    public abstract float[] sampleFloats(int i, float f, int width, int height, int z, boolean f2);
    public abstract int[] sampleIntsAt(int i, float f, int width, int height, int z, boolean u0);
    public abstract boolean isSupported(int a, int b);
    DataRecord lookupEntry(int a, int b);
    int getLimit(int i);
}
