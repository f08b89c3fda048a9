/*
 * Supplies the current configuration revision to LoadListeners, fetching the configuration through
 * the work service and falling back to a copy kept under "CONFIGURATION" in Storage. load answers
 * at once when a configuration is held, otherwise it queues the listener and enqueues a request.
 * onData keeps and stores the new configuration, and onFinished reports its revision to the queued
 * listeners and empties the queue. onError uses the stored copy, retries, or reports failure.
 */
package app.content.sync;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import com.talvelia.service.work.WorkError;
import com.talvelia.service.work.WorkResult;
import com.talvelia.service.work.WorkServiceClient;
import com.talvelia.service.work.WorkType;
import com.talvelia.service.work.WorkListener;
import story.model.RevisionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigProvider implements Loadable, WorkListener<WorkType> {

    private final WorkServiceClient workQueue;
    private final String configKey;
    private final Storage prefs;
    private RevisionInfo config;
    private Set<LoadListener> listeners = new HashSet<LoadListener>();

    public ConfigProvider(WorkServiceClient workQueue, String configKey, Storage prefs) {
        this.workQueue = workQueue;
        this.configKey = configKey;
        this.prefs = prefs;
    }

    /**
     * An empty or missing stored value becomes FileNotFoundException, so onError treats it like an
     * unreadable copy and falls through to its retry rules.
     */
    private RevisionInfo loadCachedConfig() throws FileNotFoundException, JSONException {
        final String configData = prefs.read("CONFIGURATION");
        if (!TextUtils.isEmpty(configData)) {
            final JSONObject json = new JSONObject(configData);
            return new RevisionInfo(json);
        } else {
            throw new FileNotFoundException();
        }
    }

    /**
     * Clearing the set after the loop means a queued listener is told only once; later loads are
     * answered directly from config.
     */
    private static void notifyListeners(Set<LoadListener> targets, long revision) {
        for (LoadListener target : targets) {
            target.onLoaded(revision);
        }
        targets.clear();
    }

    private void requestConfig() {
        workQueue.enqueue(WorkType.CONFIGURATION, this, this.configKey);
    }

    @Override
    public void onFinished(WorkType task, long requestId) {
        notifyListeners(listeners,config.getRevision());
    }

    @Override
    public void onData(WorkType task, long requestId, WorkResult resultObject) {
        this.config = (RevisionInfo)resultObject.getPayload();
        // Stored as the toString text, which loadCachedConfig parses as JSON when a later request
        // fails.
        prefs.write("CONFIGURATION", config.toString());
    }

    @Override
    public void onError(WorkType task, long requestId, WorkError resultObject) {
        // Fall back to the stored configuration; without one, retry on timeouts and
        // (after a pause) on unknown hosts, otherwise report the failure.
        try {
            this.config = loadCachedConfig();
            notifyListeners(listeners,config.getRevision());
        } catch (Throwable t) {
            if (resultObject.matchesClass(SocketTimeoutException.class)) {
                requestConfig();
            } else if (resultObject.matchesClass(UnknownHostException.class)) {
                // Blocks the thread delivering the error for five seconds before asking again;
                // queued listeners stay queued across retries.
                SystemClock.sleep(5000);
                requestConfig();
            } else {
                // There is neither a stored copy nor a retryable cause, so each queued listener is
                // told it failed and the queue is emptied; a later load starts over.
                for (LoadListener target : listeners) {
                    target.onFailed();
                }
                listeners.clear();
            }
        }
    }

    @Override
    public void load(LoadListener listener) {
        if (config != null) {
            listener.onLoaded(config.getRevision());
        } else {
            listeners.add(listener);
            requestConfig();
        }
    }
}
