// The notes that one program plays in a track, flagged by note number.
final class Instrument extends ImageBuffer {

    static int state;

    byte[] flags;

    Instrument(byte[] flags) {
        // The array is kept as given and is read by note number.
        this.flags = flags;
    }
}
