/*
 * Checks that FrameTimer sleeps to the next tick and reports elapsed ticks, and that
 * Clock.nowMillis never runs backward when the system time steps back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimingTest {

    @Test
    public void frameTimerSleepsUntilTheNextTickAndCountsTicks() throws Exception {
        GameTimer timer = new FrameTimer();
        assertEquals(1, timer.sleepUntilTick(200, false));
        long start = System.nanoTime();
        assertEquals(1, timer.sleepUntilTick(200, false));
        // 190 ms rather than 200 allows for sleep granularity.
        assertTrue(System.nanoTime() - start >= 190000000L);
        Thread.sleep(500);
        assertEquals(2, timer.sleepUntilTick(200, true));
    }

    @Test
    public void clockDoesNotGoBackWhenTheSystemTimeDoes() throws Exception {
        long before = Clock.nowMillis((byte) 73);
        // the system time steps back a minute from its last reading
        ClockState.lastTime += 60000;
        TimeState.offset -= 60000;
        long after = Clock.nowMillis((byte) 73);
        assertTrue(after >= before);
        Thread.sleep(20);
        // Time still advances after the step back: 20 ms of sleep must show at least 15.
        assertTrue(Clock.nowMillis((byte) 73) >= after + 15);
    }
}
