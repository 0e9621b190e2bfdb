abstract class Channel2 {

    abstract Packet poll(int value);

    abstract void reset(int value);

    abstract void close(byte value);

    abstract boolean isReady(int first, int second);

    public Channel2() {
    }
}
