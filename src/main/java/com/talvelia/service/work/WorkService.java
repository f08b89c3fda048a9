/*
 * Concrete work service that uses one JsonWorkCodec in both directions and maps the WORKER_TYPE
 * name to a WorkType. It logs worker errors after they have been broadcast.
 */
package com.talvelia.service.work;

import d.c.b.log.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class WorkService extends WorkServiceBase<WorkType> {

    private JsonWorkCodec codec = new JsonWorkCodec();

    @Override
    protected Serializer getSerializer() {
        return codec;
    }

    @Override
    protected Deserializer getDeserializer() {
        return codec;
    }

    @Override
    protected WorkType createWorker(String workerType) {
        return WorkType.valueOf(workerType);
    }

    @Override
    public void onError(Worker worker, Throwable t) {
        // The error broadcast goes out first. Unknown-host and socket-timeout failures are then
        // logged as short warnings, and any other failure is logged as an error with the
        // throwable.
        super.onError(worker, t);
        String msg;
        if (t instanceof UnknownHostException) {
            msg = "Unknown Host";
        } else if (t instanceof SocketTimeoutException) {
            msg = "Socket Timeout";
        } else {
            Logger.logError("Talvelia.Worker", t);
            return;
        }

        Logger.logWarning("Talvelia.Worker", msg);
    }
}
