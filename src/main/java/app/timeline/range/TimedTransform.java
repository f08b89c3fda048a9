/*
 * Adds Node to TimeSpan for transform keyframes; the constructor hands start and duration to
 * TimeSpan.
 */
package app.timeline.range;

import com.talvelia.videomaker.traits.Node;
import com.talvelia.videomaker.traits.Tag;

public abstract class TimedTransform extends TimeSpan implements Node {
    public TimedTransform(long start, long duration, Tag tag) {
        super(start, duration);
    }
}
