/*
 * Counts items and their outcomes, and tells one waiting listener once every recorded item has a
 * result. Subclasses decide which items already succeed on entry and how to react in onReady.
 * isComplete registers the listener only when not every item has succeeded, and each recordResult
 * checks again. All counters are guarded by the instance lock.
 */
package app.content.sync;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ThresholdGate<T, L> {
    private int total = 0;
    private int successes = 0;
    private int failures = 0;
    private Reference<L> ref;

    public final synchronized void recordItem(T item) {
        total++;

        // Items that are already accepted count as successes
        if (accepts(item)) {
            successes++;
        }
    }

    protected final synchronized void recordResult(boolean success) {
        if (success) {
            successes++;
        } else {
            failures++;
        }

        checkThreshold();
    }

    private void checkThreshold() {
        // No listener waiting
        if (ref == null) return;

        final L l = ref.get();
        if (l == null) {
            return;
        }

        final boolean totalReady = total >= successes + failures;

        if (totalReady) {
            // Example: three items with one accepted on entry, then results true and false, give
            // successes 2 and failures 1. So completed and failed are both true.
            final boolean completed = total == successes + failures;
            final boolean failed = failures > 0;

            // Drop the listener once it has handled the result
            if (onReady(l, completed, failed)) {
                ref.clear();
            }
        }
    }

    protected abstract boolean accepts(T item);

    protected abstract boolean onReady(L l, boolean completed, boolean failed);

    public final synchronized boolean isComplete(L l) {
        boolean incomplete = successes != total;

        // Remember the listener to notify when the remaining results arrive
        if (incomplete) {
            ref = new WeakReference<>(l);
        }

        return !incomplete;
    }
}
