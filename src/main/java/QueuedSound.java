// A queued sound: a sound effect (type 1), a Vorbis sound (2) or a voice (3), with its delay in ticks,
// volume (0 to 255), position (plane, x, y, range in tiles; 0 for none), rate (100 = as recorded) and repeats.
final class QueuedSound {
    int type;
    int soundId;
    int delay;
    int volume;
    int position;
    int rate = 100;
    /**
     * By default the sound plays once, at the recorded rate of 100.
     */
    int repeats = 1;
    Object source;
    SoundSequence track;
    VorbisDecoder synth;
    ByteSegment samples;
    SoundChannel channel;

    /**
     * True for types 2 and 3 (Vorbis and voice); type 1 sound effects give false.
     */
    final boolean isSynthesized(int check) {
        return type == 2 || type == 3;
    }
}
