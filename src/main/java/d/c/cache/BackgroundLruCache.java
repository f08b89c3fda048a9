package d.c.cache;

import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Memory cache that returns null on a miss and loads the missing key on a background task,
 * reporting each loaded key and the end of loading through LoaderCallbacks. get queues missed keys
 * in a BoundedQueue, and only one loader task is started while preloading is set. Capacity and
 * item sizes are counted in kilobytes.
 */
public class BackgroundLruCache<K, T> {
    private final LruCache<K, T> memoryCache;
    private final BoundedQueue<K> pending;
    private final LoaderCallbacks<K, T> loader;
    /**
     * Checked by the loader loop to stop early and skip storing results.
     */
    private volatile boolean cancelled;
    private volatile boolean preloading;

    /**
     * load runs on the background thread and may return null to skip the key; onItemLoaded runs on
     * the UI thread, while onPreloadFinished is called from the background thread.
     */
    public interface LoaderCallbacks<K, T> {
        T load(K key);

        int sizeOfItem(T item);

        void onEvicted(T oldValue);

        void onItemLoaded(K value);

        void onPreloadFinished();
    }

    public BackgroundLruCache(LoaderCallbacks<K, T> loader, final int queueCapacity) {
        this.loader = loader;
        memoryCache = createMemoryCache();
        pending = new BoundedQueue<K>(queueCapacity);
    }

    private LruCache createMemoryCache() {
        // 4th of the available memory is used for the memory cache
        int availableMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
        return new LruCache<K, T>(availableMemory) {
            @Override
            protected int sizeOf(final K key, final T value) {
                // The cache size will be measured in kilobytes rather than number of items.
                return loader.sizeOfItem(value) / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, final K key, final T oldValue, final T newValue) {
                // LruCache also calls this when an entry is replaced or removed, not just evicted,
                // so onEvicted sees every value leaving the cache.
                loader.onEvicted(oldValue);
            }
        };
    }

    private void startPreloading() {
        if (!this.preloading) {
            this.preloading = true;
            new LoaderPreloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public T get(final K key) {
        T value = memoryCache.get(key);
        if (value == null) {
            pending.add(key);
            startPreloading();
        }
        return value;
    }

    public void clear() {
        // Only cached entries are removed; keys still queued stay there and a running task keeps
        // loading them.
        memoryCache.evictAll();
    }

    private class LoaderPreloadTask extends AsyncTask<Void, K, Void> {
        @Override
        protected Void doInBackground(final Void... params) {
            while (!cancelled) {
                K key = pending.poll();
                if (key == null) break;

                T value = loader.load(key);
                if (!cancelled && value != null) {
                    memoryCache.put(key, value);
                    publishProgress(key);
                }
            }
            // Cleared once the queue is empty so the next miss can start a new task.
            preloading = false;
            loader.onPreloadFinished();
            return null;
        }

        @Override
        protected void onProgressUpdate(final K... values) {
            loader.onItemLoaded(values[0]);
        }
    }
}
