/*
 * Lays clips end to end on one TrackBuilder for preview, and each clip after the first overlaps
 * the one before it. A video clip moves the offset back 500 ms and lengthens itself by the same
 * amount; an animated image does the same with 1000 ms. build copies the collected clips into a
 * new TrackList.
 */
package com.talvelia.videomaker.preview;

import com.talvelia.videomaker.composition.CompositionSink;
import com.talvelia.videomaker.composition.builder.TrackBuilder;
import com.talvelia.videomaker.timeline2.TrackList;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.VideoClip;

import java.util.concurrent.TimeUnit;

public class PreviewCompositionSink implements CompositionSink<TrackList> {
    private static final long SMALL_STEP_MICROS = TimeUnit.MILLISECONDS.toMicros(500);
    private static final long LARGE_STEP_MICROS = TimeUnit.MILLISECONDS.toMicros(1000);
    private final TrackBuilder trackBuilder;

    public PreviewCompositionSink() {
        trackBuilder = new TrackBuilder();
    }

    @Override
    public long getElapsed() {
        return trackBuilder.getOffset();
    }

    @Override
    public void addItem(VideoClip clip, long duration) {
        long elapsed = trackBuilder.getOffset();
        // Only an item added at offset zero counts as first and gets no overlap.
        boolean first = (elapsed == 0);
        // At offset 4,000,000 µs, a 3,000,000 µs clip is placed at 3,500,000 and given 3,500,000,
        // so it still reaches 3,000,000 past the old offset.
        trackBuilder.advance(first ? 0 : -SMALL_STEP_MICROS);
        trackBuilder.addVideoClip(clip, duration + (first ? 0 : SMALL_STEP_MICROS));
    }

    @Override
    public void addAnimatedClip(ImageClip image, long duration, float scaleFrom, float scaleTo) {
        long elapsed = trackBuilder.getOffset();
        boolean first = (elapsed == 0);
        // Same overlap as addItem but with the one-second step, so the image is lengthened by
        // 1,000,000 µs.
        trackBuilder.advance(first ? 0 : -LARGE_STEP_MICROS);
        trackBuilder.addAnimatedImage(image, duration + (first ? 0 : LARGE_STEP_MICROS), scaleFrom, scaleTo);
    }

    @Override
    public TrackList build() {
        TrackList out = new TrackList();
        out.addList(trackBuilder.getClips());
        return out;
    }
}
