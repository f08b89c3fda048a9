/*
 * RecyclerView adapter backed by a Cursor. Row count and item ids come from the cursor, and
 * onBindViewHolder moves the cursor to the position before calling the subclass's bindCursor.
 * dataValid gates every read. It follows whether a cursor is set, and an observer registered on
 * the current cursor updates it; that observer's change and invalidation events also refresh the
 * whole list. swapCursor hands the previous cursor back to the caller, while changeCursor closes
 * it.
 */
package app.ui.media;

import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private boolean dataValid;
    private int rowIdColumn;
    private Cursor cursor;
    private DataSetObserver observer;

    public CursorRecyclerAdapter(Cursor cursor) {
        this.cursor = cursor;
        this.dataValid = (cursor != null);
        // The constructor accepts a missing _id column (index -1), whereas swapCursor requires it
        // through getColumnIndexOrThrow.
        this.rowIdColumn = (dataValid ? this.cursor.getColumnIndex("_id") : -1);
        observer = new CursorChangeObserver();
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(observer);
        }
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public synchronized long getItemId(int position) {
        // Returns 0 when there is no valid cursor or the position is out of range.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    public abstract void bindCursor(VH holder, Cursor cursor, int position);

    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the same cursor returns null, so changeCursor does not close a cursor that
        // is still in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        // Unregistering from the old cursor stops its later events from changing dataValid for the
        // new one.
        if (oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (observer != null) {
                newCursor.registerDataSetObserver(observer);
            }
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
        } else {
            rowIdColumn = -1;
            dataValid = false;
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    public synchronized void changeCursor(Cursor newCursor) {
        Cursor oldCursor = swapCursor(newCursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    @Override
    public synchronized void onBindViewHolder(VH holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindCursor(holder, cursor, position);
    }

    public Cursor getCursor() {
        return cursor;
    }

    private class CursorChangeObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
