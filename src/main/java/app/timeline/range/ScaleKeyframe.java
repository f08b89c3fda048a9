/*
 * Holds a start and end scale factor for a timed span, read back through the Scaling getters that
 * renderers pass to interpolateScale.
 */
package app.timeline.range;

import com.talvelia.videomaker.traits.Scaling;
import com.talvelia.videomaker.traits.Tag;

/**
 * Scaling clips set the scale factor in FittedBitmap.draw.
 */
public class ScaleKeyframe extends TimedTransform implements Scaling {
    private final float startValue;
    private final float endValue;

    /**
     * The fifth argument is stored as the end scale and the sixth as the start scale.
     */
    public ScaleKeyframe(long start, long duration, Tag tag, float endScale, float startScale) {
        super(start, duration, tag);
        this.startValue = startScale;
        this.endValue = endScale;
    }

    @Override
    public float getEndScale() {
        return this.endValue;
    }

    @Override
    public float getStartScale() {
        return this.startValue;
    }
}
