/*
 * Samples a set of tracks at successive times and builds one result per time by folding every
 * active item into it. A cursor keeps a slot for each item currently active. renderAt first ends
 * the slots whose item is no longer active, then walks every track. It creates a slot, firing
 * onBegin, the first time an item is seen, and calls renderItem with the item's local time.
 * renderRange repeats this at a fixed step and releases the cursor even on failure, so each slot
 * gets at most one onEnd and none is left unended.
 */
package com.talvelia.videomaker.timeline;

import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class Sequencer<I extends Timed, T extends TimedList<I>, F> {

    /**
     * Handle from newCursor holding the slots of items active at the last rendered position, in
     * the order they were first seen.
     */
    public class Cursor {

        private SlotSet slots;

        protected Cursor() {
        }
    }

    private class Slot implements PlacedItem<I> {

        private long startTime;
        private boolean ended;
        private final I item;
        private final int trackIndex;
        private final int itemIndex;
        private final int key;

        public Slot(I item, int trackIndex, int itemIndex) {
            this.item = item;
            this.trackIndex = trackIndex;
            this.itemIndex = itemIndex;
            // Packs the track and item positions into one key: track 2, item 5 gives 2 × 65536 + 5
            // = 131077. Keys stay distinct only while item indices are below 65,536.
            this.key = (trackIndex << 16) + itemIndex;
        }

        @Override
        public int getTrackIndex() {
            return this.trackIndex;
        }

        /**
         * An ended slot passes the fragment through untouched, so it adds nothing to the result.
         */
        F renderInto(F fragment) {
            if (this.ended) {
                return fragment;
            }
            return renderItem(fragment, this);
        }

        @Override
        public long getStartTime() {
            return this.startTime;
        }

        /**
         * The flag makes ending idempotent, so onEnd fires at most once even if both renderAt and
         * release reach the slot.
         */
        void end() {
            if (!this.ended) {
                this.ended = true;
                onEnd(this);
            }
        }

        @Override
        public int getKey() {
            return this.key;
        }

        @Override
        public I getItem() {
            return this.item;
        }
    }

    private class SlotSet extends LinkedHashSet<Slot> {

        /**
         * Matches by track and item position, not by the item object, with a linear scan over the
         * active slots.
         */
        private Slot findSlot(int trackIndex, int itemIndex) {
            for (Slot slot : this) {
                if (slot.trackIndex == trackIndex && slot.itemIndex == itemIndex) {
                    return slot;
                }
            }
            return null;
        }

        /**
         * Reuses the slot for the same track and item position, so onBegin fires only on first
         * sight. The start time is set before onBegin and refreshed on every call.
         */
        Slot acquireSlot(I item, long startTime, int trackIndex, int itemIndex) {
            Slot slot = findSlot(trackIndex, itemIndex);
            if (slot == null) {
                slot = new Slot(item, trackIndex, itemIndex);
                slot.startTime = startTime;
                this.add(slot);
                onBegin(slot);
            }
            slot.startTime = startTime;
            return slot;
        }
    }

    /**
     * Threads one result through every track in order: it starts as null, and each rendered item
     * receives the previous value and returns the next. With nothing active the result stays null.
     */
    private F renderTracks(Iterable<T> tracks, long time, SlotSet slots) {
        F result = null;
        int trackIndex = 0;
        for (T track : tracks) {
            result = renderTrack(result, track, time, slots, trackIndex);
            trackIndex++;
        }
        return result;
    }

    private F renderTrack(F dest, Iterable<I> track, long time, SlotSet slots, int trackIndex) {
        int itemIndex = 0;
        for (I item : track) {

            // Cancellation stops only this track's remaining items; each later track breaks again
            // at its first item.
            if (isCancelled()) {
                break;
            }

            if (isActive(item, time)) {
                // The slot's start time is the time inside the item, that is, position minus the
                // item's start.
                Slot slot = slots.acquireSlot(item, time - item.getStart(), trackIndex, itemIndex);
                dest = slot.renderInto(dest);
            }

            itemIndex += 1;
        }
        return dest;
    }

    /**
     * Half-open: an item at 1,000,000 lasting 500,000 is active through 1,499,999 but not at
     * 1,500,000.
     */
    protected static boolean isActive(Timed timed, long time) {
        long endOfTimed = timed.getStart() + timed.getDuration();
        return (timed.getStart() <= time) && (time < endOfTimed);
    }

    /**
     * Latest end among the items, or 0 for an empty track.
     */
    protected final long getTrackDuration(T track) {
        long result = 0;
        for (I item : track) {
            result = Math.max(result, item.getStart() + item.getDuration());
        }
        return result;
    }

    protected final long getTotalDuration(Iterable<T> tracks) {
        long result = 0;
        for (T track : tracks) {
            result = Math.max(result, getTrackDuration(track));
        }
        return result;
    }

    protected final F renderAt(Cursor cursor, Iterable<T> tracks, long position) {
        // Remove slots that are no longer active
        Iterator<Slot> slotIt = cursor.slots.iterator();
        // Ending slots before rendering means onEnd for an outgoing item runs before any onBegin
        // at this position.
        while (slotIt.hasNext()) {
            Slot slot = slotIt.next();
            if (!isActive(slot.getItem(), position)) {
                slot.end();
                slotIt.remove();
            }
        }

        return renderTracks(tracks, position, cursor.slots);
    }

    protected abstract F renderItem(F dest, PlacedItem<I> placedItem);

    protected abstract void onBegin(PlacedItem<I> placedItem);

    protected abstract void onEnd(PlacedItem<I> placedItem);

    protected final Cursor newCursor() {
        Cursor cursor = new Cursor();
        cursor.slots = new SlotSet();
        return cursor;
    }

    /**
     * Samples start, start + step and so on, up to but not including end; step must be positive
     * for the loop to advance. Cancellation is checked after each render, so the last computed
     * result is dropped rather than emitted.
     */
    protected final void renderRange(Iterable<T> tracks, long start, long end, long step) throws Exception {
        Cursor cursor = this.newCursor();
        try {
            for (long position = start; position < end; position += step) {
                F dest = this.renderAt(cursor, tracks, position);
                if (!isCancelled()) {
                    this.emit(dest, position, end);
                } else {
                    break;
                }
            }
        } finally {
            // Runs even when emit throws, so every begun item still receives onEnd.
            this.release(cursor);
        }
    }

    protected final void release(Cursor cursor) {
        // Complete all active slots
        for (Slot slot : cursor.slots) {
            slot.end();
        }
        // Clearing lets the same cursor be reused, with onBegin firing again for items that are
        // still active.
        cursor.slots.clear();
    }

    /**
     * Hook checked for each item and each position; by default nothing is cancelled.
     */
    protected boolean isCancelled() {
        return false;
    }

    /**
     * Hook that receives each rendered result with its position and the range end; by default the
     * result is discarded.
     */
    protected void emit(F dest, long position, long end) throws Exception {
    }
}
