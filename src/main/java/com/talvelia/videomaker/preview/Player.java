package com.talvelia.videomaker.preview;

import com.talvelia.videomaker.timeline.Track;
import com.talvelia.videomaker.timeline.WeightedClips;

/**
 * prepare sets up an item, play applies each frame's overlaps, stop ends playback.
 */
public interface Player<I extends Track> {

	/** Prepares the player for the specified item. */
	void prepare(I item);

	/** Applies the overlapping clips to the player. */
	void play(WeightedClips overlaps);

	/** Stops the player. */
	void stop();
}
