package com.talvelia.videomaker.preview;

import com.talvelia.videomaker.timeline.Track;

/**
 * Creates players for items.
 */
public interface PlayerFactory<I extends Track> {

	/**
	 * @return The player object per item.
	 */
	Player<I> createPlayer();
}
