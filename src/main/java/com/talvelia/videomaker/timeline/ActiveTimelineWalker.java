/*
 * Extends the frame walker so that applying a frame gives subclasses a segment source for that
 * frame's track item. Asking the source for a time yields every clip of the item active at that
 * moment. Each clip comes with a weight for how far into the clip that moment lies.
 */
package com.talvelia.videomaker.timeline;

import java.util.ArrayList;

public abstract class ActiveTimelineWalker<I extends Track, T extends TimedList<I>>
        extends TimelineWalker<I, T> {

    private class SegmentFactory implements SegmentSource {

        private final I track;

        private SegmentFactory(I track) {
            this.track = track;
        }

        @Override
        public Segments segmentsAt(long start, long end) {
            SegmentList segments = new SegmentList();
            for (Clip clip : this.track.getItems()) {
                if (isActive(clip, start)) {
                    // Fraction of the clip already played at start, in [0, 1): a clip starting at
                    // 2,000,000 and lasting 4,000,000, queried at 3,000,000, gives 0.25. The start
                    // and end weights both take this value.
                    float weight = ((float) (start - clip.getStart()) / clip.getDuration());
                    segments.add(new WeightedClipImpl(clip, 0, 0, weight, weight));
                }
            }
            return segments;
        }
    }

    private class WeightedClipImpl implements WeightedClip {

        private final Clip item;
        private final float startWeight;
        private final float endWeight;

        private WeightedClipImpl(Clip item, long start, long end, float startWeight, float endWeight) {
            this.item = item;
            this.startWeight = startWeight;
            this.endWeight = endWeight;
        }

        @Override
        public Clip getClip() {
            return this.item;
        }

        @Override
        public float getStartWeight() {
            return this.startWeight;
        }

        @Override
        public float getEndWeight() {
            return this.endWeight;
        }
    }

    /**
     * Adapts a plain list to the Segments view, in the order clips were found.
     */
    private class SegmentList extends ArrayList<WeightedClip> implements Segments {

        @Override
        public WeightedClip getSegment(int index) {
            return this.get(index);
        }

        @Override
        public int getCount() {
            return this.size();
        }
    }

    /**
     * Same half-open test as the sequencer: start inclusive, start plus duration exclusive, so
     * zero-length clips are never active.
     */
    protected static boolean isActive(Timed timed, long time) {
        long endOfTimed = timed.getStart() + timed.getDuration();
        return (timed.getStart() <= time) && (time < endOfTimed);
    }

    protected abstract void applyFrame(Frame<I> frame, SegmentSource segmentSource) throws Exception;

    @Override
    protected void apply(Frame<I> frame) throws Exception {
        // A fresh segment source is built for each applied frame, bound to that frame's item.
        applyFrame(frame, new SegmentFactory(frame.getItem()));
    }
}
