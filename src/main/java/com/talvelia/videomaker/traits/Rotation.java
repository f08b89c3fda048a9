package com.talvelia.videomaker.traits;

/**
 * A Node, and so a Clip, that turns from a start angle to an end angle.
 */
public interface Rotation extends Node {
    float getStartAngle();

    float getEndAngle();
}
