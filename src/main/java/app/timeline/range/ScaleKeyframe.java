package app.timeline.range;

import com.talvelia.videomaker.traits.Interval;
import com.talvelia.videomaker.traits.Tag;

/**
 * Interval clips set the scale factor in FittedBitmap.draw.
 */
public class ScaleKeyframe extends TimedTransform implements Interval {
    private final float startValue;
    private final float endValue;

    public ScaleKeyframe(long start, long duration, Tag tag, float inPoint, float outPoint) {
        super(start, duration, tag);
        // Fields are stored crosswise, but the getters undo it: getInPoint returns inPoint and
        // getOutPoint returns outPoint.
        this.startValue = outPoint;
        this.endValue = inPoint;
    }

    @Override
    public float getInPoint() {
        return this.endValue;
    }

    @Override
    public float getOutPoint() {
        return this.startValue;
    }
}
