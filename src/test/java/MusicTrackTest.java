/*
 * Writes a packed music track into a temporary cache folder and checks two things. First, that it
 * unpacks into a standard MIDI file, that the event decoder walks the same events, and that the
 * note-per-program cache is filled. Second, that the player plays music, switches tracks and fades
 * out. archive() builds a new folder for each call. loudness() mixes the next block of output and
 * returns its peak sample, which the tests use to tell sound from silence.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import org.junit.Test;

public class MusicTrackTest {

    // One packed track: a tempo, program 5 on channel 0, notes 60 (channel 0) and 64 (channel 1) on at
    // velocity 100 and off 480 ticks later at velocity 64, the end; then the tick delays, the note and
    // velocity delta streams, the program, the tempo bytes, the track count and the division.
    private static final byte[] PACKED = {23, 6, 0, 0x10, 1, 0x11, 7, 0, 0, 0, 0, (byte) 0x83, 0x60, 0, 0,
        60, 4, 0, -4, 100, 0, 64, 0, 5, 0x07, (byte) 0xa1, 0x20, 1, 0x01, (byte) 0xe0};

    /**
     * Each call makes a new temporary root and puts PACKED at <root>/6/2/0, so archive 6, group 2,
     * file 0 holds the track.
     */
    private static Archive archive() throws Exception {
        File root = Files.createTempDirectory("music").toFile();
        new File(root, "6/2").mkdirs();
        Files.write(new File(root, "6/2/0").toPath(), PACKED);
        return new Archive(root, 6);
    }

    @Test
    public void packedTrackBecomesMidi() throws Exception {
        MusicTrack track = MusicTrack.load(archive(), 0, 2);
        List<String> notes = new ArrayList<String>();
        // javax.sound.midi parses the unpacked bytes, so they must form a valid standard MIDI
        // file; only the first track is read.
        Track midi = MidiSystem.getSequence(new ByteArrayInputStream(track.data)).getTracks()[0];
        for (int i = 0; i < midi.size(); i++) {
            MidiEvent event = midi.get(i);
            // Tempo and end-of-track are meta messages, so only the program change and the note
            // events are collected.
            if (event.getMessage() instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) event.getMessage();
                notes.add(event.getTick() + ":" + m.getStatus() + "," + m.getData1() + "," + m.getData2());
            }
        }
        // Status 192 is a program change on channel 0, 144 and 145 are note on for channels 0 and
        // 1, and 129 and 128 are note off; both note offs fall at tick 480, channel 1's first.
        assertEquals("[0:192,5,0, 0:144,60,100, 0:145,64,100, 480:129,64,64, 480:128,60,64]", notes.toString());

        PatternDecoder decoder = new PatternDecoder(track.data);
        decoder.seekTo(0);
        List<Integer> events = new ArrayList<Integer>();
        // The delta is accumulated before each decode, and the loop stops once decode returns 1,
        // which is recorded as the last entry.
        for (int event = 0; event != 1; events.add(event = decoder.decode(0))) {
            decoder.accumulateDelta(0);
        }
        assertEquals("[2, 1472, 6569104, 6570129, 4210817, 4209792, 1]", events.toString());
        // The tempo bytes 0x07, 0xa1, 0x20 make 0x07a120 = 500000, so tick 480 is expected at
        // 500000 * 480.
        assertEquals(500000L * 480, decoder.positionAt(480));

        // Program 5 reaches only channel 0, so note 60 is marked under program 5, while channel
        // 1's note 64 stays under program 0.
        track.decodeTrack();
        assertEquals(1, ((Instrument) track.cache.get(5, (byte) 0)).flags[60]);
        assertEquals(0, ((Instrument) track.cache.get(5, (byte) 0)).flags[64]);
        assertEquals(1, ((Instrument) track.cache.get(0, (byte) 0)).flags[64]);
        track.clearCache();
        assertNull(track.cache);
    }

    @Test
    public void playerPlaysAndFades() throws Exception {
        Archive archive = archive();
        // A loudness above 1000 is taken as audible output.
        MusicLoader.play(0, -1, 128, archive, 2, false);
        assertTrue(loudness() > 1000);
        assertFalse(MusicPlayer.isBusy(false));
        MusicSwitcher.switchTo(null, archive, (byte) 53, 0, 128, false, 2);
        assertTrue(MusicPlayer.isBusy(false));
        // 2 * rate ints hold one second of two-channel samples; mixing that long is expected to
        // finish the switch.
        MusicPlayer.mix(new int[2 * AudioConfig.rate], AudioConfig.rate, true);
        assertFalse(MusicPlayer.isBusy(false));
        assertTrue(loudness() > 1000);
        // no track 9: the music fades out and stops
        MusicSwitcher.switchTo(null, archive, (byte) 53, 0, 128, false, 9);
        // Group 2 has no track 9, so after a one-second mix the output is expected to be silent.
        MusicPlayer.mix(new int[2 * AudioConfig.rate], AudioConfig.rate, true);
        assertEquals(0, loudness());
    }

    // The loudest sample of the next quarter second of music.
    private static int loudness() {
        // Two ints per frame for 11025 frames.
        int[] pcm = new int[2 * 11025];
        MusicPlayer.mix(pcm, 11025, true);
        int loud = 0;
        for (int sample : pcm) {
            loud = Math.max(loud, Math.abs(sample));
        }
        return loud;
    }
}
