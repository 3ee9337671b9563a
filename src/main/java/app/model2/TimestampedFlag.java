/*
 * Immutable pair of a long timestamp and an enabled flag; both are private, set by the constructor
 * and exposed through getters only.
 */
package app.model2;

public class TimestampedFlag {
    private long timestamp;
    private boolean enabled;

    public TimestampedFlag(final long timestamp, final boolean enabled) {
        this.timestamp = timestamp;
        this.enabled = enabled;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
