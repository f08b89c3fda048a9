/*
 * Track carrying a media file type parameter, with no members of its own.
 */
package com.talvelia.videomaker.timeline2;

import com.talvelia.videomaker.media.MediaFile;
import com.talvelia.videomaker.timeline.Track;

public interface SourcedClip<S extends MediaFile> extends Track {
}
