/**
 * Turns an action on a looked-up record into client effects: dispatchEvent finds the record, may
 * post a MessageEvent carrying its label, and, only when DateFormatBase2.mode is 11 and the
 * record's handler accepts the action, builds one outbound packet chosen by command (1 to 10) with
 * the connection's outgoing cipher and sends it. Each command also bumps its own static sent
 * counter. clearPending empties the shared pendingItems array, and errorTexts, filled at class
 * load, supplies prefixes for wrapped exceptions.
 */
final class EventDispatcher
{
    static int invocations;
    int slot;
    int kind;
    int size;
    static int[] pendingItems;

    static final void dispatchEvent(byte b, String text, int command, int major, int minor)
    {
        try {
            invocations++;
            // Lookup by minor and major ids; with no record nothing is posted or sent.
            ObjectRecord def = RecordLookup.find(minor, major, -22450);
            if (def == null)
                return;
            // Only labelled records produce a MessageEvent, which stores command as its slot
            // alongside the label, text and record.
            if (def.label != null) {
                MessageEvent ev = new MessageEvent();
                ev.slot = command;
                ev.label = def.label;
                ev.text = text;
                ev.record = def;
                EventQueue.post(ev);
            }
            if (b <= 70)
                pendingItems = null;
            // ~mode != -12 is false only when mode is 11 (~11 == -12), so every other mode stops
            // before any packet is sent.
            if (~DateFormatBase2.mode != -12)
                return;
            // The handler is asked with command - 1, e.g. command 3 is checked as index 2.
            if (!client.lookup(def).accept(-1 + command, (byte)55))
                return;
            // ~command == -2 holds only for command 1; likewise -3, -4 and so on pick 2, 3, so at
            // most one branch below runs. Each branch writes minor, major and the record's config
            // into the packet before sending.
            if (~command == -2) {
                NoticeCounters.sent++;
                ClipboardHelper pkt = PacketFactory.create(-32768, Network.connection.outCipher, Messages.command1Packet);
                Packets.write(minor, pkt, major, false, def.config);
                Network.connection.send((byte)99, pkt);
            }
            if (~command == -3) {
                WhisperCounters.sent++;
                ClipboardHelper pkt = PacketFactory.create(-32768, Network.connection.outCipher, MemoryPool.command2Packet);
                Packets.write(minor, pkt, major, false, def.config);
                Network.connection.send((byte)105, pkt);
            }
            if (~command == -4) {
                FriendCounters.sent++;
                ClipboardHelper pkt = PacketFactory.create(-32768, Network.connection.outCipher, ActionPackets.command3Packet);
                Packets.write(minor, pkt, major, false, def.config);
                Network.connection.send((byte)115, pkt);
            }
            if (command == 4) {
                ClanCounters.sent++;
                ClipboardHelper pkt = PacketFactory.create(-32768, Network.connection.outCipher, ButtonPackets.command4Packet);
                Packets.write(minor, pkt, major, false, def.config);
                Network.connection.send((byte)104, pkt);
            }
            if (~command == -6) {
                IgnoreCounters.sent++;
                ClipboardHelper pkt = PacketFactory.create(-32768, Network.connection.outCipher, Commands.command5Packet);
                Packets.write(minor, pkt, major, false, def.config);
                Network.connection.send((byte)110, pkt);
            }
            if (command == 6) {
                TradeCounters.sent++;
                ClipboardHelper pkt = PacketFactory.create(-32768, Network.connection.outCipher, Events.command6Packet);
                Packets.write(minor, pkt, major, false, def.config);
                Network.connection.send((byte)118, pkt);
            }
            if (~command == -8) {
                PartyCounters.sent++;
                ClipboardHelper pkt = PacketFactory.create(-32768, Network.connection.outCipher, Alerts.command7Packet);
                Packets.write(minor, pkt, major, false, def.config);
                Network.connection.send((byte)127, pkt);
            }
            if (command == 8) {
                GroupCounters.sent++;
                ClipboardHelper pkt = PacketFactory.create(-32768, Network.connection.outCipher, Chat.command8Packet);
                Packets.write(minor, pkt, major, false, def.config);
                Network.connection.send((byte)102, pkt);
            }
            if (command == 9) {
                World.sent++;
                ClipboardHelper pkt = PacketFactory.create(-32768, Network.connection.outCipher, Trade.command9Packet);
                Packets.write(minor, pkt, major, false, def.config);
                Network.connection.send((byte)100, pkt);
            }
            if (~command == -11) {
                LoginCounters.sent++;
                ClipboardHelper pkt = PacketFactory.create(-32768, Network.connection.outCipher, Quest.command10Packet);
                Packets.write(minor, pkt, major, false, def.config);
                Network.connection.send((byte)112, pkt);
            }
        }
        catch (RuntimeException e) {
            // Rethrows wrapped with every argument; text is recorded only as one of two markers
            // telling whether it was null, not its contents.
            throw ErrorWrapper.wrap(e, new StringBuffer(errorTexts[0]).append(b).append(',').append(text != null ? errorTexts[2] : errorTexts[1]).append(',').append(command).append(',').append(major).append(',').append(minor).append(')').toString());
        }
    }

    public EventDispatcher()
    {
    }

    public static void clearPending(int i)
    {
        try {
            pendingItems = null;
            if (i != -2)
                pendingItems = null;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer(errorTexts[3]).append(i).append(')').toString());
        }
    }

    /**
     * Message prefixes for wrapped exceptions: index 0 for dispatchEvent, 1 and 2 for null or
     * non-null text, 3 for clearPending.
     */
    private static final String[] errorTexts = new String[4];

    static {
        errorTexts[0]
            = wondaard(wondaard(""));

        errorTexts[1]
            = wondaard(wondaard(""));

        errorTexts[2]
            = wondaard(wondaard(""));

        errorTexts[3]
            = wondaard(wondaard(""));
    }

    private static char[] wondaard(String s) {
        char[] t = s.toCharArray();
        if (t.length == 1) {
            t[0] = (char)(t[0] ^ 0x3e);
        }
        return t;
    }

    /**
     * XORs each char with a five-char key repeating every five positions, then interns; the char[]
     * overload first XORs a lone char with 0x3e.
     */
    private static String wondaard(char[] t) {
        final int n = t.length;
        for (int i = 0; n > i; i++) {
            t[i] ^= "<>\bF>"    .charAt(i%5);
        }
        return new String(t).intern();
    }
}
