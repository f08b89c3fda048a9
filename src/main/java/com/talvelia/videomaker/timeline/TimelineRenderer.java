/*
 * A sequencer whose per-item render step collects the item's clips active at the item's local
 * time, each with how far into the clip that time lies, and passes them to renderWeighted.
 * renderSpan renders a window of the composition at a fixed frame rate.
 */
package com.talvelia.videomaker.timeline;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public abstract class TimelineRenderer<I extends Track, T extends TimedList<I>, F>
        extends Sequencer<I, T, F> {

    private class WeightedSelection implements WeightedClips {

        public ArrayList<Clip> items = new ArrayList<>();
        public ArrayList<Float> weights = new ArrayList<>();

        @Override
        public float getWeight(int index) {
            return this.weights.get(index);
        }

        @Override
        public Clip getClip(int index) {
            return this.items.get(index);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }
    }

    @Override
    protected F renderItem(F dest, PlacedItem<I> placedItem) {
        WeightedSelection selection = new WeightedSelection();
        I item = placedItem.getItem();
        Iterable<Clip> clips = item.getItems();

        // Build a list of clips that intersect the slice being rendered
        if (clips != null) {
            // The start time is local to the item, so clip starts are compared in the item's own
            // time base. For example, a clip starting at 1,000,000 and lasting 2,000,000 at local
            // time 2,500,000 gives a weight of 0.75.
            final long startTime = placedItem.getStartTime();
            for (Clip clip : clips) {
                if (isActive(clip, startTime)) {
                    float weight = ((float) (startTime - clip.getStart()) / clip.getDuration());
                    selection.items.add(clip);
                    selection.weights.add(weight);
                }
            }
        }

        // Call abstract method to perform actual render operation
        return renderWeighted(dest, placedItem, selection);
    }

    protected abstract F renderWeighted(F dest, PlacedItem<I> placedItem, WeightedClips clips);

    protected final void renderSpan(Iterable<T> tracks, long position,
                                    long extent, int renderFrameRate) throws Exception {
        // The span ends at the composition end unless position + extent comes first: with a 10 s
        // composition, position 8 s and extent 5 s, it still ends at 10 s.
        long end = getTotalDuration(tracks);

        // The span ends at position + extent when it fits inside the composition
        if (position + extent <= end) {
            end = position + extent;
        }

        // Emit frames, one every 1/fps seconds
        final long frameDuration = TimeUnit.SECONDS.toMicros(1) / renderFrameRate;
        this.renderRange(tracks, position, end, frameDuration);
    }
}
