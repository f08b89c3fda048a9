package app.timeline.range;

import com.talvelia.videomaker.traits.Rotation;
import com.talvelia.videomaker.traits.Tag;

/**
 * Rotation clips set the rotation angle in FittedBitmap.draw, from the two floats returned by
 * getStartAngle and getEndAngle.
 */
public class RotationKeyframe extends TimedTransform implements Rotation {
    private final float startValue;
    private final float endValue;

    public RotationKeyframe(long start, long duration, Tag tag, float startAngle, float endAngle) {
        super(start, duration, tag);
        this.startValue = startAngle;
        this.endValue = endAngle;
    }

    @Override
    public float getStartAngle() {
        return startValue;
    }

    @Override
    public float getEndAngle() {
        return endValue;
    }
}
