/*
 * Supplies the weighted clips that cover a requested time span.
 */
package com.talvelia.videomaker.timeline;

public interface SegmentSource {

    Segments segmentsAt(long start, long end);
}
