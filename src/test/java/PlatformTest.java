/*
 * These tests cover assorted game-client helpers: entity movement, queue processing, config
 * updates, camera easing, timers and settings, cache wrappers, track index selection, resource
 * release and a failing output stream. Most of them work by writing shared static fields directly
 * and then reading the results back from other statics.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import org.junit.Test;

public class PlatformTest {

    @Test
    public void moveTowardTargetStepsAndTurnsTheEntity() {
        Entity entity = new Entity();
        entity.targetTileX = 2;
        // The move is due to finish four ticks from now; the test expects the entity at scene
        // (320, 64) with a turn angle of 12288.
        entity.moveEndCycle = Clock.ticks + 4;
        entity.direction = 1;
        ObjectUpdater.moveTowardTarget(entity, false);
        assertEquals(320, entity.sceneX);
        assertEquals(64, entity.sceneY);
        assertEquals(12288, entity.turnAngle);
    }

    @Test
    public void processQueueHandsOnExpiredEntriesAndEmptiesTheQueue() {
        DrawQueue owners = new DrawQueue();
        // The entry of age 2 counts as expired and the entry of age 1 does not.
        QueueEntry expired = entry(2, 41, owners);
        QueueEntry fresh = entry(1, 42, owners);
        Queues.pending.add(expired, 0);
        Queues.pending.add(fresh, 0);
        ObjectUpdater.processQueue(0);
        // The expired entry's owner key 41 must be the last key handed to the dispatcher. Its age
        // is reset to 0 and its node is unlinked, while the fresh node stays first among the
        // owners and the pending queue is emptied.
        assertEquals(Integer.valueOf(41), Dispatcher.instance.keys.get(Dispatcher.instance.keys.size() - 1));
        assertEquals(0, expired.age);
        assertNull(expired.node.prev);
        assertSame(fresh.node, owners.first((byte) 0));
        assertNull(Queues.pending.first((byte) -110));
    }

    /**
     * Builds the chain entry → link → holder → owner with the given key, and adds the link to
     * `owners` so that its removal can be observed.
     */
    private static QueueEntry entry(int age, int key, DrawQueue owners) {
        QueueEntry entry = new QueueEntry();
        entry.age = age;
        entry.node = new QueueLink();
        entry.node.holder = new ValueCell();
        Owner owner = new Owner();
        owner.key = key;
        entry.node.holder.value = owner;
        owners.add(entry.node, 0);
        return entry;
    }

    @Test
    public void updateAllUpdatesTheActiveConfigs() {
        Config config = new Config();
        config.state = 7;
        // Slot 3 holds state 7 and is the only active index, so updateAll must copy the state into
        // the value.
        Registry.entries[3] = config;
        ActiveIndices.indices[0] = 3;
        ActiveList.count = 1;
        ObjectUpdater.updateAll((byte) -7);
        assertEquals(7, config.value);
    }

    @Test
    public void cameraTransitionEasesFromThePreviousPlace() {
        Session.baseX = 1000;
        ViewOrigin.z = 0;
        // 50 ticks into the transition; the camera positions are read back afterwards.
        TransitionState.startTick = Clock.ticks - 50;
        RenderBase.updateCameraTransition(-101, 0);
        // halfway in ticks is 1 - 0.5^3 = 0.875 of the way
        assertEquals(875, CameraX.current);
        assertEquals(-2100, DateFormatBase.cameraZ);
        assertEquals(-175, CameraY.current);
        // At 100 ticks the transition is complete, and the focus target is expected to be cleared
        // to -1.
        TransitionState.startTick = Clock.ticks - 100;
        FocusTarget.index = 3;
        RenderBase.updateCameraTransition(-101, 0);
        assertEquals(-1, FocusTarget.index);
    }

    @Test
    public void gameTimerAppliesSettingsAndSetsNodes() {
        // The setting is expected to be stored as 1 at index 5 of the settings array.
        GameTimer.applySetting(-60, true, 5);
        assertEquals(1, SettingsStore.instance.get((byte) 0, SettingKeys.current)[5]);
        // The node that lookup (7, 8, 0) returns must take the third value, 3, and be marked
        // dirty.
        GameTimer.setNodeValues(1, 2, 3, 123, 7);
        UpdateNode node = NodeLookup.find(7, 8, 0);
        assertEquals(3, node.tertiary);
        assertTrue(node.dirty);
        TimeTable.startTimes[4] = 9;
        GameTimer.resetState(true);
        assertEquals(0, TimeTable.startTimes[4]);
    }

    @Test
    public void entryWrapperHoldsTheSoftEntrysValue() {
        // The soft cache holds "value" in slot 3. The wrapper must return that value with the same
        // slot, and the soft entry stays ready.
        SoftCache soft = new SoftCache(null, "value", 3);
        DateFormatBase hard = new EntryWrapper().wrap((byte) 100, soft);
        assertEquals("value", hard.fetch(false));
        assertEquals(3, hard.slot);
        assertTrue(soft.isReady(2));
    }

    @Test
    public void computeIndexPicksTheTrackValue() {
        Session session = new Session();
        session.trackNode = new TrackNode();
        session.trackNode.mainValue = 5;
        session.trackNode.altValue = 6;
        session.trackNode.defaultValue = 7;
        session.trackNode.fallbackValue = 8;
        // Selection id equal to thirdAlt picks altValue (6), a differing thirdAlt picks
        // defaultValue (7), and hidden picks fallbackValue (8). mainValue (5) is never chosen in
        // these cases.
        session.selection.id = 10;
        session.channelState.thirdAlt = 10;
        assertEquals(6, HandleReleaser.computeIndex(session, 22));
        session.channelState.thirdAlt = 11;
        assertEquals(7, HandleReleaser.computeIndex(session, 22));
        session.hidden = true;
        assertEquals(8, HandleReleaser.computeIndex(session, 22));
    }

    @Test
    public void releaseAllReleasesEveryRegisteredItem() {
        // A one-element array lets the anonymous class change the count through an effectively
        // final reference.
        final int[] released = new int[1];
        ReleaseRegistry.entries.add(new Releasable() {
            void release() {
                released[0]++;
            }
        }, 0);
        ResourceReleaser.releaseAll(19591);
        assertEquals(1, released[0]);
    }

    @Test
    public void failingOutputStreamRefusesWrites() {
        try {
            // fail() is reached only if the write does not throw IOException.
            new FailingOutputStream().write(1);
            fail();
        } catch (IOException expected) {
        }
    }
}
