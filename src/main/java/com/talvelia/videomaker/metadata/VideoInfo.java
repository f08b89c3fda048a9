package com.talvelia.videomaker.metadata;

/**
 * Returned by readVideo: duration in microseconds, size and rotation.
 */
public interface VideoInfo {

	/**
	 * @return The video duration in microseconds.
	 */
	long getDurationUs();

	/**
	 * @return The video rotation angle.
	 */
	float getRotation();

	/**
	 * @return The original video height.
	 */
	int getHeight();

	/**
	 * @return The original video width.
	 */
	int getWidth();
}
