/*
 * Anything placed on the timeline by a start time and a duration.
 */
package com.talvelia.videomaker.timeline;

public interface Timed {

    long getStart();

    long getDuration();
}
