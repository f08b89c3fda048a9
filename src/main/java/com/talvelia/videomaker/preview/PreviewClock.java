package com.talvelia.videomaker.preview;

import com.talvelia.videomaker.composition.CompositionSink;
import com.talvelia.videomaker.composition.builder.TrackBuilder;
import com.talvelia.videomaker.timeline2.TrackList;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.VideoClip;

import java.util.concurrent.TimeUnit;

/**
 * Lays clips on one track so that each clip after the first overlaps the end of the one before it.
 */
public class PreviewClock implements CompositionSink<TrackList> {
    private static final long SMALL_STEP_MICROS = TimeUnit.MILLISECONDS.toMicros(500);
    private static final long LARGE_STEP_MICROS = TimeUnit.MILLISECONDS.toMicros(1000);
    private final TrackBuilder clock;

    public PreviewClock() {
        clock = new TrackBuilder();
    }

    @Override
    public long getElapsed() {
        return clock.getOffset();
    }

    @Override
    public void addItem(VideoClip clip, long duration) {
        long elapsed = clock.getOffset();
        // True only for the first clip, at offset zero, which gets no overlap.
        boolean overlap = (elapsed == 0);
        // Moves back 500 ms and lengthens the clip by the same amount, so the end is unchanged:
        // elapsed 3,000,000 µs, duration 2,000,000 gives start 2,500,000, length 2,500,000, end
        // 5,000,000.
        clock.advance(overlap ? 0 : -SMALL_STEP_MICROS);
        clock.addSegment(clip, duration + (overlap ? 0 : SMALL_STEP_MICROS));
    }

    @Override
    public void addAnimatedClip(ImageClip image, long duration, float scaleFrom, float scaleTo) {
        long elapsed = clock.getOffset();
        boolean overlap = (elapsed == 0);
        // Same scheme as addItem, but animated images overlap by 1000 ms.
        clock.advance(overlap ? 0 : -LARGE_STEP_MICROS);
        clock.addAnimatedImage(image, duration + (overlap ? 0 : LARGE_STEP_MICROS), scaleFrom, scaleTo);
    }

    @Override
    public TrackList build() {
        TrackList out = new TrackList();
        out.addList(clock.getClips());
        return out;
    }
}
