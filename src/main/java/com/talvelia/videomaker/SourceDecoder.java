/*
 * A FrameRenderer of tracks to frames, adding no methods of its own.
 */
package com.talvelia.videomaker;

import com.talvelia.videomaker.timeline.FrameRenderer;
import com.talvelia.videomaker.timeline.Track;

public interface SourceDecoder<I extends Track, F> extends FrameRenderer<I, F> {

}
