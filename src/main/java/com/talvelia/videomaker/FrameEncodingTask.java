package com.talvelia.videomaker;

import com.talvelia.videomaker.timeline.ActiveTimelineWalker;
import com.talvelia.videomaker.timeline.Frame;
import com.talvelia.videomaker.timeline.SegmentSource;
import com.talvelia.videomaker.timeline.TimedList;
import com.talvelia.videomaker.timeline.Track;

import java.io.IOException;

/**
 * For each active frame, open creates a fresh decoder and renders the clip, applyFrame fills one
 * produced result, and close resets the decoder.
 */
public abstract class FrameEncodingTask<I extends Track, T extends TimedList<I>, F> extends ActiveTimelineWalker<I, T> {
    private SourceDecoder<I, F> decoder;

    @Override
    protected boolean isValid(Frame<I> frame) {
        // Relies on open having set the decoder for this frame.
        return decoder.hasNext();
    }

    @Override
    protected void open(Frame<I> frame) throws IOException {
        final I item = frame.getItem();
        decoder = createDecoder();
        decoder.renderClip(item, item.getStart(), item.getDuration());
    }

    @Override
    protected void applyFrame(Frame<I> frame, SegmentSource source) throws Exception {
        // A new result is produced for every frame and handed to onResult after the segments are
        // rendered into it.
        final F result = produce();
        decoder.renderSegments(source, result);
        onResult(result);
    }

    protected abstract void onResult(F result);

    @Override
    protected void close(Frame<I> frame) {
        decoder.reset();
    }

    protected abstract SourceDecoder<I, F> createDecoder();

    protected abstract F produce() throws Exception;
}
