/*
 * Receives a request's results by id: onData zero or more times, then onFinished or onError.
 */
package com.talvelia.service.work;

public interface WorkListener<T extends WorkRequest> {
    void onFinished(T request, long id);
    void onData(T request, long id, WorkResult payload);
    void onError(T request, long id, WorkError error);
}
