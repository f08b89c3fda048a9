/*
 * Maps weakly held keys to values, with every access guarded by one lock. Entries whose key has
 * been collected are dropped when toHashMap builds its strong copy, which callers can then iterate
 * without the lock.
 */
package app.content.sync;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeakMap<L,T> {

    private final Map<Reference<L>,T> entries;
    private final Object lock = new Object();

    public WeakMap() {
        entries = new HashMap<Reference<L>, T>();
    }

    public void clear() {
        synchronized (lock) {
            entries.clear();
        }
    }

    public void put(L key, T value) {
        synchronized (lock) {
            // WeakReference does not base equality on its referent, so putting the same key twice
            // keeps two entries, and toHashMap then keeps just one of their values.
            entries.put(new WeakReference<L>(key), value);
        }
    }

    public Map<L,T> toHashMap() {
        final Map<L,T> result = new HashMap<L, T>();
        synchronized (lock) {
            final Iterator<Map.Entry<Reference<L>, T>> i;
            i = entries.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<Reference<L>, T> entry = i.next();
                final L key = entry.getKey().get();
                if (key != null) {
                    result.put(key,entry.getValue());
                } else {
                    i.remove();
                }
            }
        }
        return result;
    }

}
