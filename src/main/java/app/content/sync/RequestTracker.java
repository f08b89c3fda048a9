package app.content.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches a callback once all downloads of a request have either finished or failed.
 */
public abstract class RequestTracker<T> {

    private final Map<T,PendingRequest> pending = new HashMap<T, PendingRequest>();

    protected RequestTracker() {
    }

    /** Called when a pending {@link #request} callback is dispatched. */
    protected abstract void onFinished(T callback, boolean success);

    /**
     * One per callback target; listens to every Download it records.
     */
    private class PendingRequest extends ThresholdGate<Download,T> implements Download.DownloadListener {

        @Override
        protected boolean accepts(Download job) {
            // start returns true when the download is already ready; no callback then follows.
            return job.start(this, 0);
        }

        @Override
        protected boolean onReady(T callback, boolean success, boolean hasError) {
            // Finishes when all succeeded or any failed; an error wins, so one failure reports
            // success as false.
            if (success || hasError) {
                finish(callback, !hasError);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onFailed(int result) {
            recordResult(false);
        }

        @Override
        public void onDone(Download file, int result) {
            recordResult(true);
        }
    }

    private synchronized void finish(T callbackTarget, boolean success) {
        // Removed before onFinished so isPending is already false inside the callback and a new
        // request can be made from it.
        pending.remove(callbackTarget);
        onFinished(callbackTarget, success);
    }

    /** Checks if a specific request callback is pending. */
    public final synchronized boolean isPending(T callbackTarget) {
        return pending.containsKey(callbackTarget);
    }

    /**
     * Initiates a request for the given downloads. Returns true if it is already complete,
     * otherwise the request stays pending until {@link #onFinished} is called.
     */
    public final synchronized boolean request(T callbackTarget, Download... itemRequests) {
        // A repeat for a pending target ignores the new downloads and reports the existing
        // request's state.
        if (isPending(callbackTarget)) {
            return pending.get(callbackTarget).isComplete(callbackTarget);
        }
        final PendingRequest request = new PendingRequest();
        for (Download item : itemRequests) {
            // Null downloads are skipped, so optional ones can be passed directly.
            if (item != null) {
                request.recordItem(item);
            }
        }
        final boolean isComplete = request.isComplete(callbackTarget);
        // Stored only if incomplete, so isPending is false for requests answered immediately.
        if (!isComplete) {
            pending.put(callbackTarget, request);
        }
        return isComplete;
    }
}
