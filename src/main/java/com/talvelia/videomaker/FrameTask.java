package com.talvelia.videomaker;

import com.talvelia.videomaker.timeline.WeightedClips;

/**
 * A task that draws an item onto video frames.
 */
public interface FrameTask<F> {

	/**
	 * Draws the item onto the output frame.
	 * @param output Frame to be drawn on
	 * @param clips Weights of the clips at the current time
	 */
	public void render(F output, WeightedClips clips);

	/**
	 * Releases the task once its item is no longer rendered.
	 */
	public void release();

}
