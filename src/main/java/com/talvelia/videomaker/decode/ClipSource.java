package com.talvelia.videomaker.decode;

import com.talvelia.videomaker.media.TimedFile;
import com.talvelia.videomaker.timeline.Track;

/**
 * A timeline item played from a span of a media file.
 */
public interface ClipSource extends Track {
    TimedFile getSource();
}
