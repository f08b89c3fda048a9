package com.talvelia.videomaker.traits;

/**
 * A Node, and so a Clip, that scales from a start factor to an end factor.
 */
public interface Scaling extends Node {
    float getEndScale();
    float getStartScale();
}
