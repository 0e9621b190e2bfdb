import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

// The music player: steps through the events of a track with PatternDecoder, schedules each at its time
// (in milliseconds) for the JDK's software synthesizer, and hands the synthesizer's PCM, at the volume
// (128 = as rendered) and faded out on a change, to the sound mixer of the audio output.
final class MusicPlayer {

    private static AudioInputStream stream;
    private static MusicTrack track;
    private static int volume;
    private static boolean loop;
    // a change under way: the frames of the fade-out left, and the track to play after it
    private static int fade;
    private static int fadeLength;
    private static MusicTrack nextTrack;
    private static int nextVolume;
    private static boolean nextLoop;
    private static byte[] pcm = new byte[0];

    static final synchronized boolean isBusy(boolean check) {
        // It is busy only during a fade-out.
        return fade > 0;
    }

    static final synchronized void start(MusicTrack next, int level, boolean repeat) {
        // Plays at once with no fade, ending any fade in progress.
        track = next;
        volume = level;
        loop = repeat;
        fade = 0;
        stream = render(next);
    }

    static final synchronized void fadeTo(MusicTrack next, int level, boolean repeat) {
        // With nothing playing there is nothing to fade, so the track starts at once. A null track
        // keeps silence.
        if (stream == null) {
            if (next != null) {
                start(next, level, repeat);
            }
            return;
        }
        nextTrack = next;
        nextVolume = level;
        nextLoop = repeat;
        // The fade lasts one second, which is AudioConfig.rate frames. A null next fades to
        // silence.
        fade = fadeLength = AudioConfig.rate;
    }

    // Adds the next frames of the music to the buffer: interleaved left and right when stereo, else their mean.
    static final synchronized void mix(int[] buffer, int frames, boolean stereo) {
        // Four bytes a frame: two 16-bit little-endian channels.
        if (pcm.length < 4 * frames) {
            pcm = new byte[4 * frames];
        }
        // frame advances only as data is read, so the loop ends when the buffer is full or the
        // music stops.
        for (int frame = 0; frame < frames && stream != null; ) {
            int read;
            try {
                // >> 2 turns bytes into whole frames.
                read = stream.read(pcm, 0, 4 * (frames - frame)) >> 2;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // At the end of the stream a fade completes at once. Otherwise a looping track is
            // rendered again from its start, and anything else stops.
            if (read <= 0) {
                if (fade > 0) {
                    ended();
                } else {
                    stream = loop ? render(track) : null;
                }
                continue;
            }
            for (int i = 0; i < read; i++, frame++) {
                // Gain falls linearly to 0 over the fade, and 128 leaves samples unchanged. Volume
                // 128 with half the fade left gives 64, which halves the samples.
                int gain = fade > 0 ? volume * fade / fadeLength : volume;
                // The bytes are little-endian, and the cast to short restores the sign before
                // scaling.
                int left = (short) (pcm[4 * i] & 0xff | pcm[4 * i + 1] << 8) * gain >> 7;
                int right = (short) (pcm[4 * i + 2] & 0xff | pcm[4 * i + 3] << 8) * gain >> 7;
                if (stereo) {
                    buffer[2 * frame] += left;
                    buffer[2 * frame + 1] += right;
                } else {
                    buffer[frame] += left + right >> 1;
                }
                // If the fade ends partway through the buffer, the next track starts and the outer
                // loop fills the rest from it.
                if (fade > 0 && --fade == 0) {
                    ended();
                    break;
                }
            }
        }
    }

    // The fade-out is over: the next track, if any, starts.
    private static void ended() {
        fade = 0;
        // The stream is cleared before start so that a null next leaves silence.
        stream = null;
        if (nextTrack != null) {
            start(nextTrack, nextVolume, nextLoop);
            // Cleared only after start, so the same track is not started twice.
            nextTrack = null;
        }
    }

    // The events of the track in time order, as the synthesizer's PCM: 16-bit stereo at the output rate.
    private static AudioInputStream render(MusicTrack music) {
        try {
            // 500 ticks a beat at the default 120 beats a minute (500 ms a beat) makes one tick a
            // millisecond.
            Sequence sequence = new Sequence(Sequence.PPQ, 500);
            Track events = sequence.createTrack();
            PatternDecoder decoder = new PatternDecoder(music.data);
            // Every slot is set up before the merge loop picks among them.
            for (int i = 0; i < decoder.size(); i++) {
                decoder.seekTo(i);
                decoder.accumulateDelta(i);
                decoder.savePosition(i);
            }
            while (!decoder.isFinished()) {
                int slot = decoder.findMinIndex();
                decoder.seekTo(slot);
                int event = decoder.decode(slot);
                // Event 1 is never sent to the synthesizer.
                if (event == 1) {
                    decoder.resetPosition();
                    decoder.savePosition(slot);
                    continue;
                }
                // Only channel messages are kept: the status bit is set and the message is not an
                // 0xF0 system one. Bytes 0, 1 and 2 of event hold the status and the two data
                // bytes.
                if ((event & 0x80) != 0 && (event & 0xf0) != 0xf0) {
                    // at the default tempo of the sequence a tick is a millisecond
                    long time = decoder.positionAt(decoder.trackTicks[slot]) / decoder.ticksPerBeat / 1000;
                    events.add(new MidiEvent(new ShortMessage(event & 0xff, event >> 8 & 0x7f, event >> 16 & 0x7f), time));
                }
                decoder.accumulateDelta(slot);
                decoder.savePosition(slot);
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            // Written as a type 0 file, which holds a single track.
            MidiSystem.write(sequence, 0, file);
            AudioInputStream synthesized = AudioSystem.getAudioInputStream(new ByteArrayInputStream(file.toByteArray()));
            // Converted to 16-bit signed little-endian stereo, the layout that mix reads.
            return AudioSystem.getAudioInputStream(new AudioFormat(AudioConfig.rate, 16, 2, true, false), synthesized);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
