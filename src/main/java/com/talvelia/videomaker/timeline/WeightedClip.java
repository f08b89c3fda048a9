package com.talvelia.videomaker.timeline;

/**
 * A clip with one weight for its start and one for its end.
 */
public interface WeightedClip {

    Clip getClip();

    float getStartWeight();

    float getEndWeight();
}
