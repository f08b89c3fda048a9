package com.talvelia.videomaker.traits;

import com.talvelia.videomaker.timeline.Clip;

/**
 * A Clip that zooms in or out by a ratio.
 */
public interface Zoom extends Clip {
    boolean isOut();

    float getRatio();
}
