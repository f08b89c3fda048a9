/*
 * Holds the fixed start time and duration shared by the timed clip classes and returns them
 * through the Clip getters.
 */
package app.timeline.range;

import com.talvelia.videomaker.timeline.Clip;

public abstract class TimeSpan implements Clip {
    private final long start;
    private final long duration;

    public TimeSpan(long start, long duration) {
        this.start = start;
        this.duration = duration;
    }

    @Override
    public long getStart() {
        return start;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // Example: start 100 and duration 50 print as [ 100 - 150 ].
        return "[ " + start + " - " + (start + duration) + " ]";
    }
}
