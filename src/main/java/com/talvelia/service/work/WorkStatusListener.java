/*
 * Callbacks a Worker uses to report data, completion or failure to its host.
 */
package com.talvelia.service.work;

public interface WorkStatusListener {
    void onFinished(Worker worker);
    void onData(Worker worker, Object data);
    void onError(Worker worker, Throwable t);
}
