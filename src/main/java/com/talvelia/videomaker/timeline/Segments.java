/*
 * Indexed, read-only view over a run of weighted clips.
 */
package com.talvelia.videomaker.timeline;

public interface Segments {

    WeightedClip getSegment(int index);

    int getCount();
}
