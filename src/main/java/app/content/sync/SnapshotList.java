/*
 * Append-only list whose visible size is published separately from its contents, so getSize counts
 * only the items present at the last updateSize call.
 */
package app.content.sync;

import java.util.ArrayList;
import java.util.List;

public class SnapshotList<T> {
    private volatile int size;
    private final List<T> items = new ArrayList<>();

    public int getSize() {
        return size;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        items.add(item);
    }

    // Publishes the number of items added so far
    public void updateSize() {
        size = items.size();
    }
}
