package app.timeline.range;

import com.talvelia.videomaker.traits.Bounds;

/**
 * Timed span with two floats, exposed as Bounds so renderers pass it to interpolateAlpha as an
 * alpha ramp.
 */
public class FloatRange extends TimeSpan implements Bounds {
    private final float startValue;
    private final float endValue;

    public FloatRange(long start, long duration, float startValue, float endValue) {
        super(start, duration);
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public float getWidth() {
        return endValue;
    }

    @Override
    public float getHeight() {
        return startValue;
    }
}
