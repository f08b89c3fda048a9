/*
 * Marker type for visual media that is a still image; it adds no methods.
 */
package com.talvelia.videomaker.media;

public interface ImageItem extends VisualMedia {
}
