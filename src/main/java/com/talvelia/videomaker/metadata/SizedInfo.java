package com.talvelia.videomaker.metadata;

/**
 * Pixel size and rotation in degrees, filled by readImage and readVideo.
 */
public interface SizedInfo {

	/**
	 * @return The file rotation in degrees.
	 */
	float getRotation();

	/**
	 * @return The file height.
	 */
    int getHeight();

    /**
     * @return The file width.
     */
    int getWidth();
}
