package d.c.cache;

import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Memory cache that returns null on a miss and queues the key for one background loader.
 * onItemLoaded and onPreloadFinished run on the main thread.
 */
public abstract class PreloadCache<K, T> {
    private final LruCache<K, T> memoryCache;
    private final BoundedQueue<K> pending;
    private volatile boolean cancelled;
    private volatile boolean preloading;

    public PreloadCache(final int queueCapacity) {
        memoryCache = createMemoryCache();
        pending = new BoundedQueue<K>(queueCapacity);
    }

    protected abstract T loadValue(K path);

    protected abstract int sizeOfItem(T item);

    protected abstract void onEvicted(T oldValue);

    protected abstract void onItemLoaded(K value);

    protected abstract void onPreloadFinished();

    private LruCache createMemoryCache() {
        // 4th of the available memory is used for the memory cache
        int availableMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
        return new LruCache<K, T>(availableMemory) {
            @Override
            protected int sizeOf(final K key, final T value) {
                // The cache size will be measured in kilobytes rather than number of items.
                return PreloadCache.this.sizeOfItem(value) / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, final K key, final T oldValue, final T newValue) {
                PreloadCache.this.onEvicted(oldValue);
            }
        };
    }

    public void clear() {
        // Set first, so a running loader stops after its current load and does not put that result
        // back.
        cancelled = true;
        pending.clear();
        memoryCache.evictAll();
    }

    private synchronized void startPreloading() {
        // Only one task runs at a time; later misses just add keys to the queue it is draining.
        // A new task starts uncancelled, so the cache loads again after clear.
        if (!this.preloading) {
            this.preloading = true;
            cancelled = false;
            new PreloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public boolean isPreloading() {
        return preloading;
    }

    public T get(final K key) {
        T value = memoryCache.get(key);
        if (value == null) {
            pending.add(key);
            startPreloading();
        }
        return value;
    }

    private class PreloadTask extends AsyncTask<Void, K, Void> {
        @Override
        protected Void doInBackground(final Void... params) {
            while (true) {
                K key;
                // An empty queue or a clear ends the task; preloading is cleared under the same
                // lock as startPreloading, so a key queued meanwhile starts a new task.
                synchronized (PreloadCache.this) {
                    key = cancelled ? null : pending.poll();
                    if (key == null) preloading = false;
                }
                if (key == null) break;

                T value = loadValue(key);
                // A null load result is dropped, and that key is loaded again only if requested
                // again.
                if (!cancelled && value != null) {
                    memoryCache.put(key, value);
                    publishProgress(key);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(final K... values) {
            PreloadCache.this.onItemLoaded(values[0]);
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            PreloadCache.this.onPreloadFinished();
        }
    }
}
