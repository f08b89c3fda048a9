package com.talvelia.videomaker.traits;

import com.talvelia.videomaker.timeline.Clip;

/**
 * A Clip that reports whether it is enabled and its scale.
 */
public interface Layer extends Clip {
    boolean isEnabled();

    float getScale();
}
