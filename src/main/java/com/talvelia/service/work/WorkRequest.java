package com.talvelia.service.work;

/**
 * For WorkService, getWorkerType() must return a WorkType constant name.
 */
public interface WorkRequest {

    // Return a type identifier for this request
    String getWorkerType();

    // Create the worker to do the work
    Worker getWorker();
}
