/*
 * Tracks one hold as a start time and a duration on a nanosecond clock, marked pending until
 * reset.
 */
package dev.community.shutdownalert;

/** Two-phase, monotonic timer: callers must reset before starting another hold. */
public final class StopDelay {
    private boolean pending;
    private long startedAt;
    private long duration;

    public boolean begin(long now, long nanos) {
        if (pending) {
            return false;
        }
        // A zero duration is allowed and is due at once.
        if (nanos < 0 || nanos > 30_000_000_000L) {
            throw new IllegalArgumentException("Delay out of range");
        }
        startedAt = now;
        duration = nanos;
        pending = true;
        return true;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isDue(long now) {
        // Subtracting before comparing keeps this correct across clock wrap. A hold started at 100
        // with duration 50 is due at 150.
        return pending && now - startedAt >= duration;
    }

    public void reset() {
        // Only the flag is cleared; begin overwrites the old times.
        pending = false;
    }
}
