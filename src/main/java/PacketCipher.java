// The cipher of outgoing opcodes: a key stream (xorshift) started from the login seeds.
final class PacketCipher {
    private int state;

    PacketCipher(int[] seeds) {
        // state * 31 + seed wraps on overflow, as Java int arithmetic does.
        for (int i = 0; i < seeds.length; i++)
            state = state * 31 + seeds[i];
        // xorshift started from 0 stays at 0 forever, so a zero hash becomes 1.
        if (state == 0)
            state = 1;
    }

    final int nextKey() {
        state ^= state << 13;
        state ^= state >>> 17;
        state ^= state << 5;
        return state;
    }
}
