/*
 * attach writes a 44-byte mono or stereo WAV header with zero sizes. After activate, each refresh
 * clamps up to capacity * channels samples to 16 bits, appends them little-endian and rewrites
 * both size fields. flush closes the file.
 */
import java.awt.Component;
import java.io.IOException;
import java.io.RandomAccessFile;

// Stands in for the sound device: appends the PCM it takes (16-bit) to the WAV file the setting audio.out names.
final class AudioDriver {
    private RandomAccessFile file;
    private int channels;
    private int dataBytes;
    private int capacity;
    private boolean active;

    final void attach(byte check, int rate, Component component, boolean stereo) throws IOException {
        channels = stereo ? 2 : 1;
        file = new RandomAccessFile(System.getProperty("audio.out", "audio-out.wav"), "rw");
        file.setLength(0);
        file.writeBytes("RIFF");
        file.writeInt(Integer.reverseBytes(36));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) channels));
        file.writeInt(Integer.reverseBytes(rate));
        file.writeInt(Integer.reverseBytes(rate * channels * 2));
        file.writeShort(Short.reverseBytes((short) (channels * 2)));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(0);
    }

    final void setLevel(int frames, int check, int slot) {
        capacity = frames;
    }

    final void activate(int check, int slot) {
        active = true;
    }

    // A file takes every frame at once: none stay buffered.
    final int getLevel(int slot, byte check) {
        return 0;
    }

    final void refresh(int slot, int[] buffer) {
        if (!active)
            return;
        int count = Math.min(buffer.length, capacity * channels);
        byte[] pcm = new byte[2 * count];
        for (int i = 0; i < count; i++) {
            int sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, buffer[i]));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        try {
            file.seek(44 + dataBytes);
            file.write(pcm);
            dataBytes += pcm.length;
            file.seek(4);
            file.writeInt(Integer.reverseBytes(36 + dataBytes));
            file.seek(40);
            file.writeInt(Integer.reverseBytes(dataBytes));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    final void flush(int check, int slot) {
        try {
            active = false;
            file.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
