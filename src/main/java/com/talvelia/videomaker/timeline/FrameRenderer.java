/*
 * Rendering contract: reset, render a clip span, render segments into a destination, and report
 * whether more remains.
 */
package com.talvelia.videomaker.timeline;

import java.io.IOException;

public interface FrameRenderer<I extends Track, F> {

    void reset();

    void renderClip(I item, long start, long duration) throws IOException;

    void renderSegments(SegmentSource source, F dest);

    boolean hasNext();
}
