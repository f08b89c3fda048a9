/*
 * Timed media that also exposes the path of its file.
 */
package com.talvelia.videomaker.media;

import com.talvelia.videomaker.timeline.Timed;

public interface TimedMedia extends Timed, FilePathProvider {
}
