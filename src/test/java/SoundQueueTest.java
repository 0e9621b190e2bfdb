import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

public class SoundQueueTest {
    /**
     * Static, so the temporary cache and its one sound file are written once and reused.
     */
    static File cache;

    @Before
    public void setUp() throws Exception {
        if (cache == null) {
            cache = Files.createTempDirectory("sounds").toFile();
            File group = new File(cache, "4/0");
            group.mkdirs();
            Files.write(new File(group, "1").toPath(), synthFile());
        }
        Archives.tracks = new Archive(cache, 4);
        Resampler.instance = new Resampler(22050, AudioConfig.rate);
        Players.local.plane = 0;
        // The player stands at 52 * 512 = 26624 on both axes, so a sound at 57 on the same y is
        // (57 - 52) * 512 = 2560 units to its right, the distance the pan check uses.
        Players.local.posX = 52 * 512;
        Players.local.posY = 52 * 512;
        CameraYaw.current = 0;
        SoundQueue.size = 0;
        MusicFlags.changePending = false;
        MusicQueue.nextTrack = -1;
    }

    // One tone: a square wave of 800 Hz at a steady volume for 200 ms, no filter; then no other tones and no loop.
    static byte[] synthFile() {
        ByteBuffer b = ByteBuffer.allocate(100);
        b.put((byte) 1).putInt(800).putInt(800).put(new byte[] {2, 0, 0, 0, 0, -1, -1, -1, -1});
        b.put((byte) 1).putInt(0).putInt(0).put(new byte[] {2, 0, 0, -1, -1, -1, -1, -1, -1});
        b.put(new byte[] {0, 0, 0, 100, 64, 0, 0, 0, 100}).putShort((short) 200).putShort((short) 0).put((byte) 0);
        b.put(new byte[9]).putShort((short) 0).putShort((short) 0);
        return Arrays.copyOf(b.array(), b.position());
    }

    static QueuedSound queue(int type, int id, int x, int y) {
        QueuedSound s = new QueuedSound();
        s.type = type;
        s.soundId = id;
        s.volume = 255;
        // x goes in bits 16 to 23 and y in bits 8 to 15, with 10 in the low byte; the plane test
        // sets bit 24, which stays above x while x is under 256.
        s.position = x << 16 | y << 8 | 10;
        // Appends to the slots the tick scans and raises the count, so the array's length caps how
        // many sounds one test can queue.
        SoundSlots.sounds[SoundQueue.size++] = s;
        return s;
    }

    @Test
    public void nearAndFarSoundsStartTheFarOneQuieterAndPanned() {
        QueuedSound near = queue(1, 1, 51, 51);
        QueuedSound far = queue(1, 1, 57, 51);
        AudioMixer.processSoundQueue((byte) 47);
        assertNotNull(near.channel);
        assertNotNull(far.channel);
        assertEquals(near.channel.leftVolume, near.channel.rightVolume);
        assertTrue(far.channel.leftVolume + far.channel.rightVolume < near.channel.leftVolume + near.channel.rightVolume);
        assertTrue(far.channel.rightVolume > far.channel.leftVolume);
        // 2560 units to the right: the spread grows with the distance to 8192 + 2 * 2560, so pan = 14848
        assertEquals(14848, 16384 * far.channel.rightVolume / (far.channel.leftVolume + far.channel.rightVolume), 8);
        assertEquals(2, SoundQueue.size);
    }

    @Test
    public void soundOnAnotherPlaneOrOutOfRangeDoesNotStart() {
        QueuedSound other = queue(1, 1, 51, 51);
        other.position |= 1 << 24;
        QueuedSound out = queue(1, 1, 70, 51);
        AudioMixer.processSoundQueue((byte) 47);
        assertNull(other.channel);
        assertNull(out.channel);
        assertEquals(-99999, out.delay);
    }

    @Test
    public void soundOfAMissingFileIsDroppedAVoiceWaitsLonger() {
        SynthIndex.archive = new Archive(cache, 8);
        queue(1, 99, 51, 51);
        QueuedSound voice = queue(3, 99, 51, 51);
        for (int tick = 0; tick < 10; tick++)
            AudioMixer.processSoundQueue((byte) 47);
        assertEquals(2, SoundQueue.size);
        // On the 11th tick the type 1 sound is dropped and the type 3 voice moves down to slot 0.
        AudioMixer.processSoundQueue((byte) 47);
        assertEquals(1, SoundQueue.size);
        assertSame(voice, SoundSlots.sounds[0]);
        // Calls 12 to 1500 (1489 more) keep the voice; the 1501st removes it.
        for (int tick = 11; tick < 1500; tick++)
            AudioMixer.processSoundQueue((byte) 47);
        assertEquals(1, SoundQueue.size);
        AudioMixer.processSoundQueue((byte) 47);
        assertEquals(0, SoundQueue.size);
    }

    @Test
    public void mixedSoundReachesTheDeviceNotSilent() throws Exception {
        File wav = File.createTempFile("out", ".wav");
        System.setProperty("audio.out", wav.getPath());
        AudioOutput output = AudioOutput.open(new DriverProvider(), null, 441);
        queue(1, 1, 51, 51);
        for (int tick = 0; tick < 5; tick++) {
            AudioMixer.processSoundQueue((byte) 47);
            output.pump();
        }
        output.close();
        byte[] data = Files.readAllBytes(wav.toPath());
        // A 44-byte WAV header plus 5 pumps * 441 frames * 4 bytes (two 16-bit channels) gives 44
        // + 8820 = 8864.
        assertEquals(44 + 5 * 441 * 4, data.length);
        assertEquals(5 * 441 * 4, ByteBuffer.wrap(data, 40, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());
        int loud = 0;
        for (int i = 44; i < data.length; i++)
            loud = Math.max(loud, Math.abs(data[i]));
        assertTrue(loud > 10);
    }
    // The packed track of MusicTrackTest: program 5, notes 60 and 64 for 480 ticks.
    static final byte[] PACKED = {23, 6, 0, 0x10, 1, 0x11, 7, 0, 0, 0, 0, (byte) 0x83, 0x60, 0, 0,
        60, 4, 0, -4, 100, 0, 64, 0, 5, 0x07, (byte) 0xa1, 0x20, 1, 0x01, (byte) 0xe0};

    @Test
    public void pendingMusicChangeStartsThePlayerThenATrackIsRequested() throws Exception {
        new File(cache, "6/2").mkdirs();
        Files.write(new File(cache, "6/2/0").toPath(), PACKED);
        MusicArchive.index = new Archive(cache, 6);
        MusicFlags.changePending = true;
        MusicQueue.nextTrack = 2;
        // One tick must consume the pending flag and start the music player.
        AudioMixer.processSoundQueue((byte) 47);
        assertFalse(MusicFlags.changePending);
        int[] pcm = new int[2 * 4410];
        // Mixes 4410 stereo frames (interleaved, so 8820 ints) straight from the mixer; a peak
        // above 1000 shows the notes sound.
        AudioOutput.mixer.mix(pcm, 4410, true);
        int loud = 0;
        for (int sample : pcm)
            loud = Math.max(loud, Math.abs(sample));
        assertTrue(loud > 1000);
        MusicSwitcher.switchTo(null, MusicArchive.index, (byte) 53, 0, 0, false, 9);
        MusicPlayer.mix(new int[2 * AudioConfig.rate], AudioConfig.rate, true);

        // Port 0 lets the system pick a free loopback port.
        GameServer server = new GameServer(0);
        System.setProperty("server.port", "" + server.socket.getLocalPort());
        SeedHolder.seeds = null;
        Network.connect();
        MusicQueue.nextTrack = 7;
        AudioMixer.processSoundQueue((byte) 47);
        // Waits up to 5000 ms for five bytes: 41, then track 7 as a big-endian int; afterwards
        // nextTrack must be back to -1.
        assertArrayEquals(new byte[] {41, 0, 0, 0, 7}, server.received(5, 5000));
        assertEquals(-1, MusicQueue.nextTrack);
    }
}
