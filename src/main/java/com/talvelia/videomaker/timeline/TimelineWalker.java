/*
 * Steps through one track item by item, keeping at most one item open at a time. A cursor holds
 * the current frame. advance opens items from index 0, closes and skips each one that isValid
 * rejects, and applies the first one it accepts. The current frame stays open across calls and is
 * applied again on each call until isValid rejects it.
 */
package com.talvelia.videomaker.timeline;

import java.io.IOException;

public abstract class TimelineWalker<I extends Timed, T extends TimedList<I>> {

    /**
     * Package-private, so only classes in this package can extend the walker.
     */
    TimelineWalker() {
    }

    public class WalkerCursor {

        private Frame<I> current;

        protected WalkerCursor() {
        }
    }

    private class FrameImpl implements Frame<I> {

        private final I item;
        private final int index;

        private FrameImpl(I item, int index) {
            this.item = item;
            this.index = index;
        }

        @Override
        public int getKey() {
            return this.index;
        }

        @Override
        public I getItem() {
            return this.item;
        }
    }

    /**
     * Linear scan, so each lookup costs time in proportion to the index; an index past the end
     * gives null.
     */
    private I itemAt(T track, int index) {
        int i = 0;
        for (I item : track) {
            if (i++ == index) {
                return item;
            }
        }
        return null;
    }

    /**
     * Opening happens here, so every frame returned is already open and must later be closed.
     */
    private Frame<I> frameAt(T track, int index) throws IOException {
        I item = this.itemAt(track, index);
        if (item != null) {
            final Frame<I> frame = new FrameImpl(item, index);
            this.open(frame);
            return frame;
        }
        return null;
    }

    protected long getTrackDuration(T track) {
        long result = 0;
        for (I item : track) {
            result = Math.max(result, item.getStart() + item.getDuration());
        }
        return result;
    }

    /**
     * Closes whatever frame the cursor still holds; does nothing when it holds none.
     */
    protected void releaseCursor(WalkerCursor cursor) {
        if (cursor.current != null) {
            this.close(cursor.current);
            cursor.current = null;
        }
    }

    protected boolean advance(WalkerCursor cursor, T track) throws Exception {

        if (cursor.current == null) {
            cursor.current = this.frameAt(track, 0);
        }

        // Advance to next valid frame
        while (cursor.current != null && !this.isValid(cursor.current)) {
            this.close(cursor.current);
            cursor.current = this.frameAt(track, cursor.current.getKey() + 1);
        }

        // When the track is used up, current is null, so the next call starts again from index 0.
        if (cursor.current != null) {
            this.apply(cursor.current);
            return true;
        }

        // No more valid frames in this track
        return false;
    }

    protected abstract boolean isValid(Frame<I> frame);

    protected WalkerCursor newCursor() {
        return new WalkerCursor();
    }

    protected abstract void open(Frame<I> frame) throws IOException;

    protected abstract void close(Frame<I> frame);

    protected abstract void apply(Frame<I> frame) throws Exception;
}
