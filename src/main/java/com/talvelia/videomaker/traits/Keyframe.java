package com.talvelia.videomaker.traits;

/**
 * A Node, and so a Clip, with float start and end times.
 */
public interface Keyframe extends Node {
    float getStartTime();

    float getEndTime();
}
