package app.watchdog;

/**
 * Told by a TimeoutWatchdog when its timeout passes before the latch is counted down.
 */
public interface TimeoutTarget {
    /**
     * Takes no arguments, so the target is not told which timeout ran out.
     */
    void handleTimeout();
}
