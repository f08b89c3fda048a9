package com.talvelia.videomaker.traits;

import com.talvelia.videomaker.timeline.Clip;

/**
 * A Clip that also reports a float width and height.
 */
public interface Bounds extends Clip {
    float getWidth();

    float getHeight();
}
