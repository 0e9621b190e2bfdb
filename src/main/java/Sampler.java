/**
 * Source of sampled pixel data by id: returns int or float arrays for a given width, height and
 * brightness, plus support checks, record lookup and a limit.
 */
interface Sampler
{
    public abstract int[] sampleInts(float brightness, int id, int width, int check, int height, boolean opaque);
    public abstract float[] sampleFloats(int width, float brightness, int id, int check, int height, boolean alpha);
    public abstract int[] sampleIntsAt(int width, float brightness, int id, int check, int height, boolean alpha);
    public abstract boolean isSupported(int check, int id);
    DataRecord lookupEntry(int id, int check);
    int getLimit(int check);
}
