import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class SoundEffectTest {

    // A tone: pitch and volume envelopes, one voice, the duration and start (ms), then the filter bytes.
    private static void tone(DataOutputStream out, int waveform, int hz, int duration, int start, int[] filter)
            throws Exception {
        out.write(waveform);
        out.writeInt(hz);
        out.writeInt(hz);
        out.write(new byte[] {2, 0, 0, 0, 0, -1, -1, -1, -1});
        out.write(1);
        out.writeInt(0);
        out.writeInt(0);
        out.write(new byte[] {2, 0, 0, -1, -1, -1, -1, -1, -1});
        out.write(new byte[] {0, 0, 0, 30, 64, 0, 0, 0, 100});
        out.writeShort(duration);
        out.writeShort(start);
        for (int b : filter) {
            out.write(b);
        }
    }

    private static byte[] effect(int[] filter) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The first tone lasts 100 ms from 50; the second lasts 200 ms from 100 and carries the
        // filter.
        tone(out, 2, 440, 100, 50, new int[] {0});
        tone(out, 1, 1000, 200, 100, filter);
        out.write(new byte[8]);
        // Loop points at 60 and 200 ms; the 40 ms shift makes them 20 and 160 ms.
        out.writeShort(60);
        out.writeShort(200);
        return bytes.toByteArray();
    }

    private static Archive archive(byte[] file) throws Exception {
        File root = Files.createTempDirectory("sfx").toFile();
        new File(root, "4/0").mkdirs();
        Files.write(new File(root, "4/0/7").toPath(), file);
        return new Archive(root, 4);
    }

    // one pole pair at 2 kHz (24540 / 4096 octaves above 32.7 Hz), radius 0.9, unity gain, at start and
    // end alike; a one-segment filter envelope
    private static final int[] FILTER = {0x01, 0, 0, 0, 0, 95, 220, 230, 102, 95, 220, 230, 102, 1, 0, 0, 0, 0};

    @Test
    public void effectRendersToPcmWithLoopPoints() throws Exception {
        SoundSequence sequence = SoundSequence.load(archive(effect(FILTER)), 7, 0);
        assertEquals(2, sequence.normalizeOffsets());
        ByteSegment pcm = sequence.createSampleBuffer();
        assertEquals(22050, pcm.sampleRate);
        // the late tone ends at 100 + 200 ms, both starts moved 40 ms earlier
        assertEquals(22050 * 260 / 1000, pcm.samples.length);
        assertEquals(22050 * 20 / 1000, pcm.loopStart);
        assertEquals(22050 * 160 / 1000, pcm.loopEnd);
        int loud = 0;
        for (byte b : pcm.samples) {
            loud = Math.max(loud, Math.abs(b));
        }
        assertTrue(loud > 20);
        // After the shift the first tone starts at 10 ms, so sample 219, the last before it, is
        // still silent.
        assertEquals(0, pcm.samples[22050 * 10 / 1000 - 1]);

        SoundSequence unfiltered = SoundSequence.load(archive(effect(new int[] {0})), 7, 0);
        unfiltered.normalizeOffsets();
        ByteSegment plain = unfiltered.createSampleBuffer();
        assertEquals(pcm.samples.length, plain.samples.length);
        // The filter changes the samples but not the length.
        assertFalse(java.util.Arrays.equals(pcm.samples, plain.samples));

        pcm.resample(new Resampler(22050, 44100));
        assertEquals(44100, pcm.sampleRate);
        // Doubling the rate doubles the length and both loop points: 441 and 3528 are 20 and 160
        // ms at 22050 Hz.
        assertEquals(2 * 5733, pcm.samples.length);
        assertEquals(2 * 441, pcm.loopStart);
        assertEquals(2 * 3528, pcm.loopEnd);

        // a 1 kHz tone at full volume under a 10 Hz full-depth sine tremolo swells to twice its level: its pitch,
        // volume, (no) vibrato, tremolo rate and depth envelopes, all flat at 65535; one voice at 40, 100 ms
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Five envelopes in turn; -1 marks an absent one, written as a single 0 byte.
        for (int hz : new int[] {1000, 0, -1, 10, 0}) {
            out.write(hz < 0 ? 0 : 2);
            if (hz >= 0) {
                out.writeInt(hz);
                out.writeInt(hz);
                out.write(new byte[] {2, 0, 0, -1, -1, -1, -1, -1, -1});
            }
        }
        out.write(new byte[] {0, 40, 64, 0, 0, 0, 100, 0, 100, 0, 0});
        out.write(new byte[18]);
        int peak = 0;
        for (byte b : SoundSequence.load(archive(bytes.toByteArray()), 7, 0).createSampleBuffer().samples) {
            peak = Math.max(peak, Math.abs(b));
        }
        assertEquals(103, peak);
    }

    @Test
    public void missingEffectGivesNull() throws Exception {
        // The archive holds only file 7, so id 8 loads as null.
        assertNull(SoundSequence.load(archive(new byte[1]), 8, 0));
    }
}
