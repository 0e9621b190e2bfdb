/*
 * Stores files in a shared name-to-file map, builds and queues a request packet from two
 * endpoints, and counts calls to its methods in static counters. Each of registerFile, reset,
 * isFlagSet, toString and sendRequest catches RuntimeException and rethrows it through
 * ErrorWrapper.wrap. The message it passes starts with an entry from the strings table and lists
 * the arguments. Objects appear in it only as one of two entries marking null or non-null.
 * registerFile, reset and sendRequest may clear the shared cachedHandler, depending on their
 * arguments.
 */
import java.io.File;

final class FileRegistry {
    /**
     * Incremented on entry to sendRequest, registerFile, toString and isFlagSet respectively.
     */
    static int sendCount;
    static int registerCount;
    static int toStringCount;
    static int checkCount;
    static int updateCount;
    /**
     * Set to null by registerFile, reset and sendRequest for some argument values.
     */
    static Handler cachedHandler;
    /**
     * Message prefixes for the wrapped exceptions, built at class load; entry 3 marks a non-null
     * argument and entry 2 a null one.
     */
    private static final String[] strings = {
            xorDecode(toCharArrayXor("")),           // 0
            xorDecode(toCharArrayXor("")),           // 1
            xorDecode(toCharArrayXor("")),            // 2
            xorDecode(toCharArrayXor("")),            // 3
            xorDecode(toCharArrayXor("")),            // 4
            xorDecode(toCharArrayXor("")),           // 5
            xorDecode(toCharArrayXor("")),            // 6
    };

    public FileRegistry() {
    }

    /**
     * Puts the file into FileStore.filesByName under the given name; every type except 27759 then
     * also clears cachedHandler.
     */
    static final void registerFile(int type, String name, File file) {
        try {
            FileStore.filesByName.put(name, file);
            registerCount++;
            if (type == 27759) {
                return;
            }
            cachedHandler = null;
        } catch (RuntimeException re) {
            // The message records type and whether name and file were null, closed with ')'.
            throw ErrorWrapper.wrap(re, strings[5] + type + ',' + (name != null ? strings[3] : strings[2]) + ',' + (file != null ? strings[3] : strings[2]) + ')');
        }
    }

    /**
     * Always clears cachedHandler; when check is false it also calls isFlagSet(16, 40, 25) and
     * discards the result.
     */
    public static void reset(boolean check) {
        try {
            cachedHandler = null;
            if (check) {
                return;
            }
            isFlagSet(16, 40, 25);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, strings[6] + check + ')');
        }
    }

    /**
     * Returns whether bit 0x800 of flagBitmask is set: for example 0x801 gives true and 0x7FF
     * gives false; unusedValue only appears in the error message.
     */
    static final boolean isFlagSet(int unusedValue, int guardValue, int flagBitmask) {
        try {
            checkCount++;
            // divides by zero when guardValue is between -44 and 50
            int bt = 85 % ((guardValue - 3) / 48);
            return (flagBitmask & 0x800) != 0;
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, strings[4] + unusedValue + ',' + guardValue + ',' + flagBitmask + ')');
        }
    }

    /**
     * Never returns a string: the IllegalStateException thrown below is caught and rethrown
     * wrapped, so every caller receives the wrapped exception.
     */
    public final String toString() {
        try {
            toStringCount++;
            throw new IllegalStateException();
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, strings[0] + ')');
        }
    }

    /**
     * Takes a packet from PacketFactory with the connection's outgoing cipher and fills its
     * buffer. Destination index, data and extra go first, then source extra, index and data. The
     * packet is then queued on Network.connection, so the write order fixes the field layout.
     */
    static final void sendRequest(Endpoint source, Endpoint destination, byte check) {
        try {
            sendCount++;
            PacketStats.requestCount++;
            ClipboardHelper request = PacketFactory.create(-32768, Network.connection.outCipher, OutgoingPackets.request);
            request.buffer.writeInt(destination.index, check - 2688);
            request.buffer.writeShort(911082152, destination.data);
            request.buffer.writeShort(911082152, destination.extra);
            request.buffer.writeShort(911082152, source.extra);
            request.buffer.writeInt(source.index, -125);
            // Any check other than 124 clears cachedHandler; the writes continue either way.
            if (check != 124) {
                cachedHandler = null;
            }

            // source.data is written last whatever check is, so the field order does not change.
            request.buffer.writeShort(check ^ 0xffffffd8, source.data);
            Network.connection.queue((byte) 110, request);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, strings[1] + (source != null ? strings[3] : strings[2]) + ',' + (destination != null ? strings[3] : strings[2]) + ',' + check + ')');
        }
    }

    /**
     * Flips a lone character with 0x4e; longer strings pass through unchanged. xorDecode then
     * flips position 0 with 0x4e again, so a one-character string ends up as given.
     */
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // XORs each char with a five-value repeating key
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 0x4e; break;
                case 1: chars[i] ^= 0x0d; break;
                case 2: chars[i] ^= 0x57; break;
                case 3: chars[i] ^= 0x13; break;
                default: chars[i] ^= 0x4e;
            }
        }
        // Interned so that equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
