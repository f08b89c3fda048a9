package com.talvelia.videomaker.preview;

import android.view.View;

import com.talvelia.videomaker.timeline.Track;
import com.talvelia.videomaker.timeline.WeightedClips;

/**
 * Hosts the view players of preview items.
 */
public interface PlayerHost<I extends Track> {

	/**
	 * Creates the view player.
	 */
	ViewPlayer createPlayer(I item, int index);

	/**
	 * Releases the player by index.
	 */
	void release(ViewPlayer<View> player, int index);

	/**
	 * Plays the item at the specified position.
	 */
	void play(ViewPlayer<View> player, int index,
		  long currentTime, WeightedClips overlaps);
}
