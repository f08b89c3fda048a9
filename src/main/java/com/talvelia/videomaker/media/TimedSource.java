/*
 * Combines Timed with a file path, in the same way as TimedMedia.
 */
package com.talvelia.videomaker.media;

import com.talvelia.videomaker.timeline.Timed;

public interface TimedSource extends Timed, FilePathProvider {
}
