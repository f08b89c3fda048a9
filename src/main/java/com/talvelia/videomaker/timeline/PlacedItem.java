/*
 * A frame that also records its track index and the current time inside the item.
 */
package com.talvelia.videomaker.timeline;

public interface PlacedItem<I extends Timed> extends Frame<I> {

    int getTrackIndex();

    long getStartTime();
}
