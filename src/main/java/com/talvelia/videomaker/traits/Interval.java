package com.talvelia.videomaker.traits;

/**
 * A Node, and so a Clip, with float in and out points.
 */
public interface Interval extends Node {
    float getInPoint();
    float getOutPoint();
}
