package app.timeline.range;

import com.talvelia.videomaker.traits.Keyframe;
import com.talvelia.videomaker.traits.Tag;

/**
 * Keyframe clips set the rotation angle in FittedBitmap.draw, from the two floats returned by
 * getStartTime and getEndTime.
 */
public class RotationKeyframe extends TimedTransform implements Keyframe {
    private final float startValue;
    private final float endValue;

    public RotationKeyframe(long start, long duration, Tag tag, float innerStart, float innerEnd) {
        super(start, duration, tag);
        this.startValue = innerStart;
        this.endValue = innerEnd;
    }

    @Override
    public float getStartTime() {
        return startValue;
    }

    @Override
    public float getEndTime() {
        return endValue;
    }
}
