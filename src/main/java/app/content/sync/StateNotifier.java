/*
 * Keeps an enum state and a weakly held list of listeners, and tells the listeners about each new
 * state on the handler's thread. setState takes a snapshot of the listeners still alive and posts
 * one NotifyRunnable with them and the new state. Subclasses get onListenersNotified before the
 * per-listener onStateChanged calls. registerListener lets a caller either learn that the awaited
 * state is already reached or join the list.
 */
package app.content.sync;

import android.os.Handler;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class StateNotifier<K,S extends Enum> {

    /**
     * Weak references, so registration does not keep a listener alive; cleared entries are skipped
     * when notifying and pruned on registration.
     */
    private final List<Reference<K>> listeners;
    private final Handler handler;

    private volatile S state;

    protected StateNotifier(Handler mainHandler, final S state) {
        this.handler = mainHandler;
        this.state = state;
        this.listeners = new ArrayList<Reference<K>>();
    }

    protected abstract void onListenersNotified(boolean viaPost);
    protected abstract void onStateChanged(K listener, S newState);

    private class NotifyRunnable implements Runnable {

        private final Iterable<K> listeners;
        private final S state;

        private NotifyRunnable(Iterable<K> targets, final S state) {
            this.listeners = targets;
            this.state = state;
        }

        @Override
        public void run() {
            onListenersNotified(true);
            for (K listener : listeners) {
                onStateChanged(listener, state);
            }
        }
    }

    private List<K> snapshotListeners() {
        final List<K> snapshot = new ArrayList<K>();
        for (Reference<K> reference : listeners) {
            final K target = reference.get();
            if (target != null) {
                snapshot.add(target);
            }
        }
        return snapshot;
    }

    /**
     * The notification is posted even when called on the main thread; with no live listeners,
     * onListenersNotified runs at once with false instead.
     */
    protected final synchronized void setState(S newState) {
        this.state = newState;
        final List<K> targets = snapshotListeners();
        if (!targets.isEmpty()) {
            handler.post(new NotifyRunnable(targets, this.state));
        } else {
            onListenersNotified(false);
        }
    }

    /**
     * Returns true and registers nothing if the state already equals expected; otherwise adds the
     * listener once and returns false.
     */
    public final synchronized boolean registerListener(S expected, K targetListener) {
        if (state == expected) {
            return true;
        }
        boolean exists = false;
        final Iterator<Reference<K>> i = listeners.iterator();
        while (i.hasNext()) {
            Reference<K> reference = i.next();
            if (reference.get() == targetListener) {
                exists = true;
            } else if (reference.get() == null) {
                i.remove();
            }
        }
        if (!exists) {
            listeners.add(new WeakReference<K>(targetListener));
        }
        return false;
    }

    protected final S getState() {
        return state;
    }
}
