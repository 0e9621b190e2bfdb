// A model of a toolkit.
abstract class ChannelBase {
    /**
     * Flag held on every model, false until set; nothing here reads it.
     */
    boolean locked;

    abstract int RA();

    abstract int V();

    abstract int EA();

    abstract int fa();

    abstract int HA();

    abstract void aa(short first, short second);

    abstract ChannelBase copy(byte b1, int i1, boolean z1);

    /**
     * Draws through the given matrix and screen bounds.
     */
    abstract void draw(AbstractBuffer matrix, ScreenBounds bounds, int i1, int i2);
}
