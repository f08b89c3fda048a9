package app.timeline.range;

import com.talvelia.videomaker.traits.Fade;

/**
 * Timed span with two floats, exposed as Fade so renderers pass it to interpolateAlpha as an
 * alpha ramp.
 */
public class FloatRange extends TimeSpan implements Fade {
    private final float startValue;
    private final float endValue;

    public FloatRange(long start, long duration, float startValue, float endValue) {
        super(start, duration);
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public float getEndAlpha() {
        return endValue;
    }

    @Override
    public float getStartAlpha() {
        return startValue;
    }
}
