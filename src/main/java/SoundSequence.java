/**
 * Holds up to ten optional tones plus loop bounds read from an archive buffer, and renders them
 * into one 8-bit PCM clip at 22050 samples per second. Tone start times, durations and loop points
 * are in milliseconds and are converted to sample counts at render time. normalizeOffsets can
 * shift everything earlier by whole 20 ms steps before rendering. createSampleBuffer renders the
 * mix and wraps it with the converted loop points.
 */
final class SoundSequence {

    private SoundGenerator tones[] = new SoundGenerator[10];
    private int loopStart;
    private int loopEnd;

    /**
     * Returns null when the archive has no data for the ids; otherwise it parses the bytes in the
     * constructor.
     */
    static final SoundSequence load(Archive archive, int fileId, int groupId) {
        byte data[] = archive.getFile(26225, groupId, fileId);
        if (data == null)
            return null;
        else
            return new SoundSequence(new Buffer(data));
    }

    final int normalizeOffsets() {
        // 9999999 means nothing has been found yet. With tone starts at 45 and 100, min is 2, both
        // starts shift by 40 to 5 and 60, and 2 is returned.
        int min = 9999999;
        for (int i = 0; i < 10; i++)
            if (tones[i] != null && tones[i].startTime / 20 < min)
                min = tones[i].startTime / 20;

        // The loop start counts only when it forms a valid range, and then it moves with the
        // tones.
        if (loopStart < loopEnd && loopStart / 20 < min)
            min = loopStart / 20;
        if (min != 9999999 && min != 0) {
            for (int i = 0; i < 10; i++)
                if (tones[i] != null)
                    tones[i].startTime -= min * 20;

            if (loopStart < loopEnd) {
                loopStart -= min * 20;
                loopEnd -= min * 20;
            }
            return min;
        } else {
            return 0;
        }
    }

    private final byte[] renderPcm() {
        int maxOffset = 0;
        for (int i = 0; i < 10; i++)
            if (tones[i] != null && tones[i].duration + tones[i].startTime > maxOffset)
                maxOffset = tones[i].duration + tones[i].startTime;

        // With no tones, or only zero-length ones at time zero, the result is an empty array.
        if (maxOffset == 0) {
            return new byte[0];
        } else {
            // The buffer covers the latest tone end; for example, 500 ms gives 11025 bytes.
            int totalSamples = 22050 * maxOffset / 1000;
            byte result[] = new byte[totalSamples];
            for (int i = 0; i < 10; i++)
                if (tones[i] != null) {
                    int numSamples = tones[i].duration * 22050 / 1000;
                    int offset = tones[i].startTime * 22050 / 1000;
                    int samples[] = tones[i].render(numSamples, tones[i].duration);
                    for (int j = 0; j < numSamples; j++) {
                        // Shifting right by 8 scales each rendered sample down to the 8-bit range
                        // before it is added to the existing mix.
                        int mixed = result[j + offset] + (samples[j] >> 8);
                        // clamp to the signed 8-bit range
                        if ((mixed + 128 & ~0xff) != 0)
                            mixed = mixed >> 31 ^ 0x7f;
                        // After clamping, mixed >> 31 ^ 0x7f gives 127 on positive overflow and
                        // -128 on negative overflow.
                        result[j + offset] = (byte) mixed;
                    }

                }

            return result;
        }
    }

    final ByteSegment createSampleBuffer() {
        byte pcmData[] = renderPcm();
        // Loop points in milliseconds become sample indices, so a loop from 1000 to 2000 covers
        // samples 22050 to 44100.
        return new ByteSegment(22050, pcmData, 22050 * loopStart / 1000, 22050 * loopEnd / 1000);
    }

    private SoundSequence(Buffer reader) {
        for (int i = 0; i < 10; i++)
            // a non-zero byte marks a present tone; step back so the tone reads it itself
            if (reader.readUnsignedByte(115) != 0) {
                reader.position--;
                tones[i] = new SoundGenerator();
                tones[i].read(reader);
            }

        loopStart = reader.readUnsignedShort(-1978450544);
        loopEnd = reader.readUnsignedShort(-1978450544);
    }

    private SoundSequence() {
    }
}
