/*
 * Gathers LocEntry areas into a list in the order added, and builds a shared table of low-bit
 * masks.
 */
import java.util.ArrayList;

// The areas found at a point.
final class LocList {
    static int[] bitMasks = new int[32];
    final ArrayList<LocEntry> entries = new ArrayList<LocEntry>();

    static {
        for (int i = 0; i < 32; i++) {
            // Entry i keeps the low i bits: i of 3 gives 7.
            bitMasks[i] = (1 << i) - 1;
        }
    }

    final void add(byte check, LocEntry entry) {
        entries.add(entry);
    }
}
