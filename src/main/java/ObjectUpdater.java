/**
 * Steps an entity toward its target tile and sets its heading from its direction. It drains a
 * pending queue, resetting shared tick, frame and widget state afterwards. It also updates each
 * active registry entry. updateAll runs processQueue first unless its argument is -7. Each method
 * increments its own counter and rethrows any RuntimeException wrapped with a message built from
 * an entry of the strings table and its arguments.
 */
final class ObjectUpdater {
    static int moveCount;
    static Helper helper = new Helper();
    static int processCount;
    static int loopCount;
    private static final String[] strings = {
            xorDecode(toCharArrayXor("")),           // 0
            xorDecode(toCharArrayXor("")),            // 1
            xorDecode(toCharArrayXor("")),        // 2
            xorDecode(toCharArrayXor("")),            // 3
            xorDecode(toCharArrayXor("")),        // 4
            xorDecode(toCharArrayXor("")),           // 5
    };

    /**
     * Moves sceneX and sceneY by the remaining distance divided by the ticks left until
     * moveEndCycle, so the entity lands on target as that cycle arrives. Example: sceneX 1000,
     * targetTileX 3, size 1 gives a target of 1792; with 4 ticks left it moves (1792-1000)/4 =
     * 198.
     */
    static final void moveTowardTarget(Entity entity, boolean unused) {
        try {
            moveCount++;
            int duration = entity.moveEndCycle - Clock.ticks;
            // Each tile spans 512 units, and 256 per size unit centres the footprint: size 1 adds
            // half a tile, size 2 a whole tile.
            int desiredLocalSceneY = 512 * entity.targetTileY + 256 * entity.getSize(0);
            int desiredLocalSceneX = 512 * entity.targetTileX + 256 * entity.getSize(0);
            entity.moveStep = 0;
            entity.sceneX += (-entity.sceneX + desiredLocalSceneX) / duration;
            entity.sceneY += (-entity.sceneY + desiredLocalSceneY) / duration;
            // Directions 0 to 3 give headings 8192, 12288, 0 and 4096; any other value keeps the
            // current heading.
            if (entity.direction == 0) {
                entity.turnTo(8192, -7672);
            }
            if (entity.direction == 1) {
                entity.turnTo(12288, -7672);
            }
            if (entity.direction == 2) {
                entity.turnTo(0, -7672);
            }
            if (entity.direction == 3) {
                entity.turnTo(4096, -7672);
            }
            if (unused) {
                helper = null;
            }
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, strings[2] + (entity != null ? strings[1] : strings[0]) + ',' + unused + ')');
        }
    }

    /**
     * Sets helper to null; any RuntimeException raised first is rethrown with sizeIndicator in the
     * message.
     */
    public static void validate(byte sizeIndicator) {
        try {
            int unused = 57 / ((sizeIndicator - 34) / 51);
            helper = null;
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, strings[5] + sizeIndicator + ')');
        }
    }

    /**
     * Hands each pending entry older than 1 to Dispatcher.handleExpired with its owner's key,
     * resets the entry's age, and unlinks it. It then resets the shared counts, tracker and root
     * widget and clears the whole queue.
     */
    static final void processQueue(int minimumExpiredAge) {
        try {
            processCount++;
            for (QueueEntry entry = (QueueEntry) Queues.pending.first((byte) -110); entry != null;
                    entry = (QueueEntry) Queues.pending.next(false)) {
                // Entries of age 0 or 1 are not dispatched but are still dropped by the clear
                // below.
                if (entry.age > 1) {
                    entry.age = 0;
                    Dispatcher.instance.handleExpired(114, ((Owner) entry.node.holder.value).key, entry);
                    entry.node.unlink(29843);
                }
            }
            // These resets follow the walk, so handleExpired still sees the earlier values.
            TickState.processedCount = 0;
            FrameState.drawnCount = 0;
            UpdateTracker.tracker.reset(87);
            Widgets.root.invalidate(false);
            Queues.pending.clear(29843);
            // The age threshold ignores this argument; only -25765 goes on to dispatch the pending
            // event, and updateAll's -67 returns here.
            if (minimumExpiredAge != -25765) {
                return;
            }
            Notifier.dispatch(Events.pendingEvent, (byte) 106);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, strings[4] + minimumExpiredAge + ')');
        }
    }

    static final void updateAll(byte anotherUnused) {
        try {
            loopCount++;
            // Count and index array are read once, before any processQueue call and the loop.
            int count = ActiveList.count;
            int[] array = ActiveIndices.indices;
            if (anotherUnused != -7) {
                processQueue(-67);
            }
            for (int i = 0; i < count; i++) {
                Config config = Registry.entries[array[i]];
                if (config != null) {
                    // With the expected -7, getState receives -7 ^ -7 = 0.
                    Updater.update(config.getState(anotherUnused ^ -7), config, 87);
                }
            }
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, strings[3] + anotherUnused + ')');
        }
    }

    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    // XORs each char with a five-value repeating key
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 0x5c; break;
                case 1: chars[i] ^= 0x4a; break;
                case 2: chars[i] ^= 0x61; break;
                case 3: chars[i] ^= 0x2d; break;
                default: chars[i] ^= 0x5d;
            }
        }
        return new String(chars).intern();
    }
}
