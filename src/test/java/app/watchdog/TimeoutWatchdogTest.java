/*
 * Checks TimeoutWatchdog, a thread that the tests never start themselves and only join, interrupt
 * or query. It calls its TimeoutTarget once, and sets timedOut, after the timeout passes or after
 * an interrupt. It skips the call when its latch is counted down first. The target here counts its
 * calls in an AtomicInteger.
 */
package app.watchdog;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TimeoutWatchdogTest {
    private final AtomicInteger calls = new AtomicInteger();
    private final TimeoutTarget target = calls::incrementAndGet;

    @Test
    public void callsTheTargetOnceTheTimeoutPasses() throws Exception {
        TimeoutWatchdog w = new TimeoutWatchdog(target, 50);
        w.join(5000);
        assertEquals(1, calls.get());
        assertTrue(w.timedOut);
    }

    @Test
    public void aCountdownBeforeTheTimeoutSkipsTheTarget() throws Exception {
        TimeoutWatchdog w = new TimeoutWatchdog(target, 60_000);
        // Counting down well before the 60 s timeout ends the thread without calling the target.
        w.latch.countDown();
        w.join(5000);
        assertFalse(w.isAlive());
        assertEquals(0, calls.get());
        assertFalse(w.timedOut);
    }

    @Test
    public void anInterruptCountsAsATimeout() throws Exception {
        TimeoutWatchdog w = new TimeoutWatchdog(target, 60_000);
        // The interrupt cuts the 60 s wait short and is handled the same way as a timeout.
        w.interrupt();
        w.join(5000);
        assertEquals(1, calls.get());
        assertTrue(w.timedOut);
    }
}
