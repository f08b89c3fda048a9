package com.talvelia.videomaker.timeline;

/**
 * Index-aligned clips and weights, valid from 0 to getCount() - 1.
 */
public interface WeightedClips {

    float getWeight(int index);

    Clip getClip(int index);

    int getCount();
}
