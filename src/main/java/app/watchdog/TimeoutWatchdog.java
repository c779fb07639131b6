/*
 * Background thread, started by its own constructor, that waits up to timeoutMillis on a one-count
 * latch; counting the latch down first cancels it. On timeout or interrupt it calls handleTimeout
 * on the target, if the target has not been collected, and then sets timedOut.
 */
package app.watchdog;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TimeoutWatchdog extends Thread {

    /**
     * Held weakly, so the watchdog never keeps its target alive.
     */
    private final WeakReference<TimeoutTarget> target;
    private final long timeoutMillis;
    final CountDownLatch latch;
    boolean timedOut;

    public TimeoutWatchdog(TimeoutTarget target, long timeoutMillis) {
        this.target = new WeakReference<>(target);
        this.timeoutMillis = timeoutMillis;
        this.latch = new CountDownLatch(1);
        this.timedOut = false;

        start();
    }

    @Override
    public final void run() {
        try {
            if (!this.latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                onTimeout();
            }
        } catch (InterruptedException e) {
            onTimeout();
        }
    }

    private final void onTimeout() {
        TimeoutTarget liveTarget = target.get();
        if (liveTarget != null) {
            liveTarget.handleTimeout();
            timedOut = true;
        }
    }
}
