package d.c.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps distinct items in FIFO order up to a fixed capacity, dropping the oldest when full. Every
 * method synchronizes on the queue, so UI-thread callers and the loader thread can share it.
 */
public class BoundedQueue<E> {
    private final List<E> q;
    private final int capacity;

    public BoundedQueue(int capacity) {
        q = new ArrayList<E>();
        this.capacity = capacity;
    }

    public synchronized void clear() {
        q.clear();
    }

    public synchronized void add(E value) {
        // A duplicate is ignored and keeps its place. With capacity 2, [a,b] plus c gives [b,c].
        if (!q.contains(value)) {
            if (q.size() == capacity) {
                q.remove(0);
            }
            q.add(value);
        }
    }

    public synchronized E poll() {
        E item = null;
        if (q.size() > 0) {
            item = q.get(0);
            q.remove(0);
        }
        return item;
    }
}
