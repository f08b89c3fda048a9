package app.content.sync;

import java.util.Map;

/**
 * Tracks listeners so they can be notified as a group.
 */
public abstract class PendingCallbacks implements Download {

    /**
     * Weak listener keys mapped to the result value given to start, passed back on flush.
     */
    private final WeakMap<DownloadListener,Integer> callbacks = new WeakMap<DownloadListener, Integer>();

    // Called after a listener has been registered while not ready.
    abstract void onDispatch();

    // Returns true if ready; listeners are then not registered.
    abstract boolean isReady();

    /**
     * Iterates a copy so listener callbacks can't disturb the map; failure goes to onFailed with
     * the stored value. The map is emptied before the callbacks run, so a listener registered by
     * one of them waits for the next flush.
     */
    protected void flush(boolean success) {
        Map<DownloadListener,Integer> snapshot;
        snapshot = callbacks.toHashMap();
        callbacks.clear();
        for (Map.Entry<DownloadListener,Integer> entry : snapshot.entrySet()) {
            final DownloadListener listener = entry.getKey();
            final int result = entry.getValue();
            if (success) {
                listener.onDone(this, result);
            } else {
                listener.onFailed(result);
            }
        }
    }

    @Override
    public boolean start(DownloadListener listener, int result) {
        if (isReady()) {
            return true;
        }
        callbacks.put(listener,result);
        onDispatch();
        return false;
    }
}
