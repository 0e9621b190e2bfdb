/*
 * These tests run the client's networking against a local GameServer. One static server is bound
 * to a free port, and that port is published through the "server.port" property for
 * Network.connect. Before each test, `sent` records how many bytes the server already holds.
 * arrived() then waits for exactly `count` more and returns only those, so a test sees just its
 * own bytes. The tests cover dispatched events, ciphered opcodes, queued requests, packet pooling,
 * float writing, region packet parsing and raw transport writes.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

public class NetworkTest {
    /**
     * Static because JUnit 4 builds a new instance for every test, so the server and its port
     * outlive each instance.
     */
    static GameServer server;
    /**
     * Bytes the server had received before this test; expected packets are sliced from this
     * offset.
     */
    int sent;

    @Before
    public void connect() throws Exception {
        // Only the first test starts the server; port 0 lets the system pick a free port, read
        // back from the socket.
        if (server == null) {
            server = new GameServer(0);
            System.setProperty("server.port", "" + server.socket.getLocalPort());
        }
        // Clearing the seeds before reconnecting keeps seeds from an earlier test's login from
        // reaching this connection.
        SeedHolder.seeds = null;
        Network.connect();
        // A timeout of 0 returns what has already arrived without waiting for more.
        sent = server.received(0, 0).length;
    }

    byte[] arrived(int count) throws Exception {
        // Waits up to 5000 ms for `count` new bytes; the length check fails the test when a
        // different number is returned.
        byte[] all = server.received(sent + count, 5000);
        assertEquals(sent + count, all.length);
        return Arrays.copyOfRange(all, sent, all.length);
    }

    /**
     * Builds an expected packet from one opcode byte followed by each int in big-endian order
     * (ByteBuffer's default). For example, bytes(23, 7, 3, 4) is 13 bytes: 23, 0,0,0,7, 0,0,0,3,
     * 0,0,0,4.
     */
    static byte[] bytes(int opcode, int... ints) {
        ByteBuffer b = ByteBuffer.allocate(1 + 4 * ints.length).put((byte) opcode);
        for (int i : ints)
            b.putInt(i);
        return b.array();
    }

    /**
     * Registers the record under the key major << 16 | minor, so (7, 3) is stored at 458752 + 3 =
     * 458755.
     */
    static ObjectRecord record(int major, int minor, int config) {
        ObjectRecord r = new ObjectRecord();
        r.label = "";
        r.config = config;
        RecordLookup.records.put(major << 16 | minor, r);
        return r;
    }

    @Test
    public void dispatchedEventArrivesAsItsPacket() throws Exception {
        // With mode 11, command 3 and config bit 1 << 2, the event goes out as opcode 23 with the
        // major, minor and config values. It is also queued with its record and text.
        DateFormatBase2.mode = 11;
        ObjectRecord r = record(7, 3, 1 << 2);
        EventQueue.events.clear();
        EventDispatcher.dispatchEvent((byte) 80, "text", 3, 7, 3);
        assertArrayEquals(bytes(23, 7, 3, 1 << 2), arrived(13));
        assertSame(r, EventQueue.events.getFirst().record);
        assertEquals("text", EventQueue.events.getFirst().text);
    }

    @Test
    public void commandTheRecordRefusesAndOtherModesSendNothing() throws Exception {
        record(7, 4, 1 << 2);
        DateFormatBase2.mode = 11;
        // Command 2 under mode 11, and command 3 under mode 10, are both expected to send nothing.
        EventDispatcher.dispatchEvent((byte) 80, null, 2, 7, 4);
        DateFormatBase2.mode = 10;
        EventDispatcher.dispatchEvent((byte) 80, null, 3, 7, 4);
        MessageTag.sendMessage(false);
        // Flushing pushes out anything queued, so the 300 ms wait proves that no byte was ever
        // produced.
        Network.connection.flush();
        assertEquals(sent, server.received(sent + 1, 300).length);
    }

    @Test
    public void sentMessageArrivesCipheredWithTheLoginSeeds() throws Exception {
        // The login buffer starts with 10 and carries seeds[3] as a big-endian int at offset 13.
        Buffer login = SeedFactory.createSeededBuffer(2);
        assertEquals(10, login.buffer[0]);
        assertEquals(SeedHolder.seeds[3], ByteBuffer.wrap(login.buffer, 13, 4).getInt());
        // The connection is reopened after the seeds exist. The expected opcode is 40 plus the
        // first key of a fresh cipher over the same seeds, so the connection's cipher must start
        // from those seeds.
        Network.connect();
        InputState.value = 123456;
        MessageTag.sendMessage(true);
        int opcode = 40 + new PacketCipher(SeedHolder.seeds).nextKey();
        assertArrayEquals(bytes(opcode, 123456), arrived(5));
    }

    @Test
    public void requestIsQueuedUntilFlushAndFileIsRegistered() throws Exception {
        File f = new File("x");
        FileRegistry.registerFile(27759, "name", f);
        assertSame(f, FileStore.filesByName.get("name"));
        // After reset(true), flag 0x800 is set for (0, 51) while none of the eleven lower bits
        // (0x7ff) are.
        FileRegistry.reset(true);
        assertTrue(FileRegistry.isFlagSet(0, 51, 0x800));
        assertFalse(FileRegistry.isFlagSet(0, 51, 0x7ff));
        Endpoint a = new Endpoint(), b = new Endpoint();
        a.index = 1; a.data = 2; a.extra = 3;
        b.index = 4; b.data = 5; b.extra = 6;
        // The request stays queued: nothing arrives within 300 ms until the explicit flush.
        FileRegistry.sendRequest(a, b, (byte) 124);
        assertEquals(sent, server.received(sent + 1, 300).length);
        Network.connection.flush();
        // Opcode 42, then b's index, data and extra, then a's extra, index and data.
        assertArrayEquals(new byte[] {42, 0, 0, 0, 4, 0, 5, 0, 6, 0, 3, 0, 0, 0, 1, 0, 2}, arrived(17));
    }

    @Test
    public void poolTakesPacketsBackUntilFull() {
        // The pool starts empty. A returned packet fills one slot and is handed back by the next
        // create.
        PoolState.size = 0;
        ClipboardHelper p = PacketFactory.create(-32768, null, PacketTypes.current);
        p.returnToPool((byte) 0);
        assertEquals(1, PoolState.size);
        assertSame(p, PacketFactory.create(-32768, null, PacketTypes.current));
        // With the pool marked full, returnToPool leaves the size unchanged and does not store p
        // in the last slot.
        PoolState.size = HelperPool.entries.length;
        p.returnToPool((byte) 0);
        assertEquals(HelperPool.entries.length, PoolState.size);
        assertNotSame(p, HelperPool.entries[PoolState.size - 1]);
        // Restores an empty pool, since PoolState is static and shared with later tests.
        PoolState.size = 0;
    }

    @Test
    public void floatsAreWrittenBothWays() {
        // 1.5f has IEEE 754 bits 0x3fc00000. writeFloat stores them big-endian in bytes 0 to 3 and
        // writeFloatLE stores them reversed in bytes 4 to 7.
        BufferWriter w = new BufferWriter(8);
        w.writeFloat(1.5f, (byte) 111);
        w.writeFloatLE(1.5f, -28508);
        assertArrayEquals(new byte[] {0x3f, (byte) 0xc0, 0, 0, 0, 0, (byte) 0xc0, 0x3f}, w.buffer);
        w.position = 0;
        // With a flag byte of 0 instead of 111, the test expects the position to end at 2.
        w.writeFloat(1.5f, (byte) 0);
        assertEquals(2, w.position);
    }

    @Test
    public void regionPacketFillsTheRegionLists() throws Exception {
        File cache = Files.createTempDirectory("regions").toFile();
        File group = new File(cache, "5/9");
        group.mkdirs();
        Files.write(new File(group, "name").toPath(), "5050".getBytes("UTF-8"));
        // The cache holds the file "name" under group 9 of archive 5; the region asserted below
        // maps to group 9.
        Archives.regions = new Archive(cache, 5);
        ByteBuffer p = ByteBuffer.wrap(Network.connection.inBuffer.buffer);
        // Header: short 400, byte 1, short 401, byte 1, byte 0; the first short becomes
        // SceneState.baseX.
        p.putShort((short) 400).put((byte) 1).putShort((short) 401).put((byte) 1).put((byte) 0);
        // bit block (map size 0: 8 x 8 chunks a plane): chunk (0,0,0) of region (50,50) and chunk (0,0,1)
        // of the same region, all others empty
        int template = 400 << 14 | 400 << 3;
        // 2 + 32 + 8 = 42 bytes of zeroed room, which is more than the bits written.
        byte[] bits = new byte[2 + 4 * 8 * 8 / 8 + 8];
        setBits(bits, 0, 1, 1);
        setBits(bits, 1, 26, template);
        setBits(bits, 27, 1, 1);
        setBits(bits, 28, 26, template);
        // 256 one-bit chunk flags (4 planes × 8 × 8) plus two 26-bit templates gives 308 bits;
        // (308 + 7) / 8 = 39 bytes are copied, followed by the four region key ints.
        int end = 4 * 8 * 8 + 2 * 26;
        p.put(bits, 0, (end + 7) / 8).putInt(11).putInt(12).putInt(13).putInt(14);
        // The packet length is the count of bytes written, and the read position is rewound so the
        // parser starts at the header.
        Network.connection.packetLength = p.position();
        Network.connection.inBuffer.position = 0;
        BufferWriter.readRegionPacket(true);
        assertEquals(1, SceneState.mode);
        assertEquals(1, RegionKeys.keys.length);
        assertArrayEquals(new int[] {11, 12, 13, 14}, RegionKeys.keys[0]);
        assertEquals(50 << 8 | 50, LoadedRegions.ids[0]);
        assertEquals(9, PrimaryRegionIds.ids[0]);
        assertEquals(9, QuaternaryRegionIds.ids[0]);
        assertEquals(template, ChunkTemplates.templates[0][0][0]);
        assertEquals(-1, ChunkTemplates.templates[0][0][2]);
        assertEquals(400, SceneState.baseX);
        assertTrue(SceneState.loading);
    }

    /**
     * ORs `count` bits of `value` in, most significant first, from bit index `at`; bit 0 is the
     * high bit (0x80) of byte 0. It only sets bits, so the target bits must start clear.
     */
    static void setBits(byte[] b, int at, int count, int value) {
        for (int i = 0; i < count; i++, at++)
            if ((value >> count - 1 - i & 1) != 0)
                b[at >> 3] |= 0x80 >> (at & 7);
    }

    @Test
    public void transportBytesReachTheServer() throws Exception {
        Transport t = new SocketTransport(new SocketConnector().connect(40));
        // Writes 3 bytes from offset 1 of the array, so {8, 7, 6} is expected; flush(0) sends
        // them.
        t.write(0, 1, 3, new byte[] {9, 8, 7, 6});
        t.flush(0);
        assertArrayEquals(new byte[] {8, 7, 6}, arrived(3));
        t.close(0);
    }
}
