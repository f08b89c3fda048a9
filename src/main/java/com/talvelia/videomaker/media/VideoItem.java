/*
 * Visual media that also has timing, as a video clip does.
 */
package com.talvelia.videomaker.media;

import com.talvelia.videomaker.timeline.Timed;

public interface VideoItem extends VisualMedia, Timed {
}
