package com.talvelia.videomaker.traits;

import com.talvelia.videomaker.timeline.Clip;

/**
 * A Clip that fades from a start alpha to an end alpha.
 */
public interface Fade extends Clip {
    float getEndAlpha();

    float getStartAlpha();
}
