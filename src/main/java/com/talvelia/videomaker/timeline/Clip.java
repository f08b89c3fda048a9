/*
 * Marker type for a timed piece held in a track's clip list.
 */
package com.talvelia.videomaker.timeline;

public interface Clip extends Timed {
}
