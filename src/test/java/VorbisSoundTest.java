/*
 * Builds a minimal Vorbis setup and a five-packet sound bit by bit, writes them into a temporary
 * archive and checks VorbisDecoder. Loading gives null until the setup file exists, and a whole
 * decode yields the header's rate, loop points and non-silent samples. Stepped decoding, a cleared
 * cache and a missing id each give the results asserted.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class VorbisSoundTest {

    private byte[] bits = new byte[64];
    private int bitPos;

    // Writes values least significant bit first, as VorbisDecoder reads them.
    private VorbisSoundTest put(int count, long value) {
        for (int i = 0; i < count; i++, bitPos++) {
            // The byte index is bitPos / 8 and the bit is bitPos % 8: put(4, 6) then put(4, 6)
            // from bitPos 0 makes byte 0 equal 0x66.
            bits[bitPos >> 3] |= (value >> i & 1) << (bitPos & 7);
        }
        return this;
    }

    private byte[] take() {
        // Whole bytes plus one spare zero byte: 20 bits give (27 >> 3) + 1 = 4 bytes.
        byte[] out = java.util.Arrays.copyOf(bits, (bitPos + 7 >> 3) + 1);
        // Resets so the next put starts a new packet.
        bits = new byte[64];
        bitPos = 0;
        return out;
    }

    // Block sizes 64; one codebook of two 1-bit entries with values -1 and 1; one floor of type 1 over
    // x 0 to 32 with points at 16 and 8 coded by the codebook; one residue of type 1 in 4 blocks of 8;
    // one mapping; one mode.
    private byte[] setup() {
        put(4, 6).put(4, 6).put(8, 0);
        put(24, 0x564342).put(16, 1).put(24, 2).put(1, 0).put(1, 0).put(5, 0).put(5, 0).put(4, 1);
        put(32, 0x80000000L | 788 << 21 | 1).put(32, 789 << 21 | 1).put(4, 0).put(1, 0).put(1, 0).put(1, 1);
        put(6, 0).put(16, 0);
        put(6, 0).put(16, 1).put(5, 1).put(4, 0).put(3, 1).put(2, 0).put(8, 1).put(2, 0).put(4, 5).put(5, 16).put(5, 8);
        put(6, 0).put(16, 1).put(24, 0).put(24, 32).put(24, 7).put(6, 0).put(8, 0).put(3, 1).put(1, 0).put(8, 0);
        put(6, 0).put(16, 0).put(1, 0).put(1, 0).put(2, 0).put(8, 0).put(8, 0).put(8, 0);
        put(6, 0).put(1, 0).put(16, 0).put(16, 0).put(8, 0);
        return take();
    }

    private byte[] sound(int packets) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(11025);
        // 32 samples per packet after the first: 5 packets give 128, the length asserted below.
        out.writeInt(32 * (packets - 1));
        out.writeInt(10);
        out.writeInt(90);
        out.writeInt(packets);
        for (int p = 0; p < packets; p++) {
            // audio packet, floor used with heights 200 and 255 and the entries 1 and 0, residue: class 0, then 8 values per block
            put(1, 0).put(1, 1).put(8, 200).put(8, 255).put(1, 1).put(1, 0);
            for (int block = 0; block < 4; block++) {
                // + binds tighter than ^, so packet 1, block 2 writes 0x5a ^ 19 = 0x49.
                put(1, 0).put(8, 0x5a ^ p * 17 + block);
            }
            byte[] packet = take();
            // One length byte per packet; write(int) keeps only the low 8 bits, and these packets
            // are far shorter than 256.
            out.write(packet.length);
            out.write(packet);
        }
        return bytes.toByteArray();
    }

    @Test
    public void soundDecodesToPcm() throws Exception {
        File root = Files.createTempDirectory("ogg").toFile();
        new File(root, "9/3").mkdirs();
        Files.write(new File(root, "9/3/1").toPath(), sound(5));
        Archive archive = new Archive(root, 9);
        // Group 0 holds no setup yet, so the load gives null.
        assertNull(VorbisDecoder.load(archive, 1, 3));

        new File(root, "9/0").mkdirs();
        Files.write(new File(root, "9/0/0").toPath(), setup());
        ByteSegment whole = VorbisDecoder.load(archive, 1, 3).decodeToPcm(null);
        assertEquals(11025, whole.sampleRate);
        assertEquals(128, whole.samples.length);
        assertEquals(10, whole.loopStart);
        assertEquals(90, whole.loopEnd);
        int loud = 0;
        for (byte b : whole.samples) {
            loud = Math.max(loud, Math.abs(b));
        }
        assertTrue(loud > 0);

        VorbisDecoder stepped = VorbisDecoder.load(archive, 1, 3);
        // Stepped decoding returns null until it is done; its last result must match the whole
        // decode.
        assertNull(stepped.decodeToPcm(new int[] {40}));
        ByteSegment last = stepped.decodeToPcm(new int[] {40});
        assertArrayEquals(whole.samples, last.samples);
        VorbisDecoder.clear();
        // After clear() a fresh load decodes the same samples.
        assertArrayEquals(whole.samples, VorbisDecoder.load(archive, 1, 3).decodeToPcm(null).samples);
        assertNull(VorbisDecoder.load(archive, 2, 3));
    }
}
