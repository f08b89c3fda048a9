package app.content.sync;

import android.os.Handler;

/**
 * Base class for state notifiers that also keep a list of items.
 *
 * @param <T> Type of tracked item
 * @param <K> Type of event callback
 * @param <S> Type of event identifier
 */
abstract class TrackedStore<T,K,S extends Enum> extends StateNotifier<K,S> {

    /**
     * updateSize is called on every state notification, before any listener runs, so listeners see
     * the item count as of that change.
     */
    private final SnapshotList<T> items = new SnapshotList<T>();

    TrackedStore(Handler mainHandler, S initialState) {
        super(mainHandler, initialState);
    }

    /**
     * Returns the requested item.
     */
    public T getItem(int index) {
        return items.getItem(index);
    }

    /**
     * Add an item to the tracked list.
     */
    protected final void addItem(T element) {
        items.addItem(element);
    }

    /**
     * Called when listeners are notified as part of state change.
     *
     * @param fromPoll True if the notification was posted through the handler.
     */
    @Override
    protected void onListenersNotified(boolean fromPoll) {
        items.updateSize();
    }

    /**
     * @return The size of the tracked list.
     */
    public int getItemCount() {
        return items.getSize();
    }

}
