// The archive of the Vorbis sounds and voices.
final class SynthIndex {
    static Archive archive;
}
