/**
 * Sprite backed by a native object; finalize releases it through Finalizer only while nativeid is
 * nonzero.
 */
final class NativeResource extends Sprite implements NativeObject
{
    public final native void w(boolean b);

    NativeResource(NativeContext ctx)
    {
    }

    protected final void finalize()
    {
        if (nativeid != 0L)
            Finalizer.release(this, (byte)102);
    }

    long nativeid;
}
